package jp.co.galvavik.m777;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import jp.co.galvavik.m777.util.AppLauncher;

class LaunchSchemeRunnable implements Runnable {

    final IntentLaunchCallback parent;

    LaunchSchemeRunnable(IntentLaunchCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Finish フラグをたてて、Pause したときに finish する.
        ((StartActivity) parent.fragment.getActivity()).setFinishOnPause(true);

        Intent rawIntent;
        // Extras are read without a null check, so the launching intent must carry a bundle.
        Bundle extras = parent.intent.getExtras();
        String scheme = extras.getString("scheme");
        if (scheme == null) {
            rawIntent = AppLauncher.buildLaunchIntent(1, "", parent.activity);
        } else {
            Uri data = Uri.parse(scheme + "://");
            rawIntent = new Intent(Intent.ACTION_VIEW, data);
        }
        rawIntent.putExtra("app_jump_url", parent.intent.getExtras().getString("url"));
        AppLauncher.killGameProcesses(parent.activity);
        parent.activity.startActivity(rawIntent);
    }
}

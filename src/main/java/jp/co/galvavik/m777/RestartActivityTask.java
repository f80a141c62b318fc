/*
 * Runnable that relaunches the app's start flow from the fragment's activity and then finishes
 * that activity.
 */
package jp.co.galvavik.m777;

import android.content.Intent;

import jp.co.galvavik.m777.util.AppLauncher;

class RestartActivityTask implements Runnable {
    final PrefsSavedCallback owner;

    RestartActivityTask(PrefsSavedCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // owner.owner.owner walks from PrefsSavedCallback to MenuDialogListener to
        // BaseGameFragment; the new activity is started before the current one finishes.
        Intent intent = AppLauncher.buildLaunchIntent(1, "",
                owner.owner.owner.getActivity());
        owner.owner.owner.getActivity().startActivity(intent);
        owner.owner.owner.getActivity().finish();
    }
}

/*
 * On cancel, the settle dialog is shown again with the "url" extra of the stored intent. On
 * success, an attached loading fragment is removed. Otherwise the main fragment is removed, the
 * game is launched if installed, and the activity finishes.
 */
package jp.co.galvavik.m777;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ralnevan.android.Ralnevan;

import jp.co.galvavik.m777.dialog.SettleCompleteDialog;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.M777Log;

/**
 * Ends a Ralnevan logout: cancel shows the settle dialog, and success tears down the current screen.
 */
class LogoutCallback implements Ralnevan.OnLogoutComplete {
    final Activity activity;
    final Intent intent;
    final BaseGameFragment mainFragment;

    LogoutCallback(BaseGameFragment baseGameFragment, Activity activity, Intent intent) {
        this.mainFragment = baseGameFragment;
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onCancel() {
        // A missing "url" extra gives null to the dialog, since Bundle.getString returns null for
        // absent keys.
        SettleCompleteDialog.newInstance(this.mainFragment, this.intent.getExtras().getString("url")).show(this.mainFragment.getActivity().getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onSuccess() {
        M777Log.logDebug("showLogoutDialog#onSuccess()");
        FragmentManager supportFragmentManager = this.mainFragment.getActivity().getSupportFragmentManager();
        FragmentTransaction beginTransaction;
        // The loading fragment is checked first. When it is found, only it is removed and the
        // activity stays open, so the relaunch and finish run only in the main-fragment case.
        if (supportFragmentManager.findFragmentByTag(StartActivity.FragmentTag.LOADING_FRAGMENT.toString()) != null) {
            beginTransaction = supportFragmentManager.beginTransaction();
            beginTransaction.remove(supportFragmentManager.findFragmentByTag(StartActivity.FragmentTag.LOADING_FRAGMENT.toString()));
            beginTransaction.commit();
        } else if (supportFragmentManager.findFragmentByTag(StartActivity.FragmentTag.MAIN_FRAGMENT.toString()) != null) {
            beginTransaction = supportFragmentManager.beginTransaction();
            beginTransaction.remove(supportFragmentManager.findFragmentByTag(StartActivity.FragmentTag.MAIN_FRAGMENT.toString()));
            beginTransaction.commit();
            // The launch intent gets mode 0 here, while RestartActivityRunnable passes 1.
            if (AppLauncher.isGameInstalled(this.activity)) {
                this.activity.startActivity(AppLauncher.buildLaunchIntent(0, "", this.activity));
            }
            // finish runs even when the game is not installed, so the activity closes with no
            // successor.
            this.activity.finish();
        }
    }
}

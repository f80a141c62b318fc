/*
 * Receives Ralnevan platform events for LoadingFragment, and calls activity.loadLoadingFragment
 * only once both login and splash have completed, in either order. Login and splash completion
 * each set a flag and then call checkBothDone. A cancel finishes the activity. A login error shows
 * error code 9999 through ErrorHandler. A login-required event opens Ralnevan's login dialog.
 */
package jp.co.galvavik.m777;

import com.ralnevan.android.Ralnevan;

import jp.co.galvavik.m777.error.ErrorHandler;
import jp.co.galvavik.m777.error.ErrorInfo;
import jp.co.galvavik.m777.util.M777Log;

class RalnevanLoginListener implements Ralnevan.PlatformListener {

    final StartActivity activity;
    final LoadingFragment loadingFragment;

    /**
     * Set by onLoginComplete and onSplashComplete. Each stays true until both are true, and then
     * checkBothDone clears them together.
     */
    boolean loginDone;
    boolean splashDone;

    RalnevanLoginListener(LoadingFragment loadingFragment, StartActivity activity) {
        this.loadingFragment = loadingFragment;
        this.activity = activity;
        this.loginDone = false;
        this.splashDone = false;
    }

    /**
     * Both flags are cleared before going on, so each event must arrive again to trigger a second
     * time. GameLoadingFragment is skipped while running is true, which lasts from
     * LoadingFragment.onStop until onResume.
     */
    private void checkBothDone() {
        M777Log.logDebug("Ralnevan checkOnComplete.  login:" + loginDone + ", splash:" + splashDone + ", runstate:" + loadingFragment.running.get());
        if (this.loginDone && this.splashDone) {
            this.splashDone = false;
            this.loginDone = false;
            // Pending error reports are sent whenever both flags were set, even when running
            // blocks the fragment switch.
            this.loadingFragment.checkTraceSettings(this.activity.getApplicationContext());
            if (!this.loadingFragment.running.get()) {
                this.activity.loadLoadingFragment();
            }
        }
    }

    @Override
    public void onLoginCancel() {
        M777Log.logDebug("Ralnevan Login canceled.");
        if (this.activity != null) {
            this.activity.finish();
        }
    }

    @Override
    public void onLoginComplete(String s) {
        M777Log.logDebug("Ralnevan Login completed:" + s);
        // The URL from login is stored on the activity before the flag is set. It is therefore
        // already in place if checkBothDone goes on to loadLoadingFragment.
        activity.setPendingUrl(s);
        this.loginDone = true;
        checkBothDone();
    }

    @Override
    public void onLoginError(com.ralnevan.android.Error error) {
        M777Log.logDebug("Ralnevan Login failed. " + error.getDescription());
        ErrorInfo info = new ErrorInfo(new String[]{"9999"});
        ErrorHandler handler = new ErrorHandler(this.activity, this.activity.getDataSource());
        handler.show(info, 0);
    }

    @Override
    public void onLoginRequired() {
        M777Log.logDebug("Ralnevan Login required.");
        Ralnevan.showLoginDialog();
    }

    @Override
    public void onSplashComplete() {
        M777Log.logDebug("Ralnevan Splash Completed.");
        Ralnevan.hideSplashScreen();
        this.splashDone = true;
        checkBothDone();
    }

}

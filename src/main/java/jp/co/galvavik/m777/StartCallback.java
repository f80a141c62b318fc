/*
 * On confirm, returns the activity to host selection. Debuggable builds then also call initSession
 * and showDebugToast, in that order.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.AppLauncher;

class StartCallback implements HostSelectFragment.OnConfirmListener {

    final StartActivity activity;

    StartCallback(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        this.activity.returnToHostSelect();
        if (AppLauncher.isDebuggable()) {
            this.activity.initSession();
            this.activity.showDebugToast();
        }
    }

}

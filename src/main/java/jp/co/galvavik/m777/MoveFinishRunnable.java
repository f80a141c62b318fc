/*
 * Runs when a resource move finishes. A paused activity exits the app at once. Otherwise the
 * progress dialog is closed and the loading task chain goes on with runNextTask.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.M777Log;

class MoveFinishRunnable implements Runnable {

    final GameLoadingFragment fragment;

    MoveFinishRunnable(GameLoadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        M777Log.logDebug("doResourceMove#moveFinishCallback.");
        if (((M777Activity) this.fragment.getActivity()).isPaused()) {
            // ポーズ中は即Exit
            this.fragment.exitApp();
        } else {
            this.fragment.dismissProgressDialog();
            this.fragment.runNextTask();
        }
    }

}

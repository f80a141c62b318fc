/*
 * Loading task that runs StartMainRunnable on a new background thread, because that runnable
 * busy-waits on the progress bar and would otherwise block the UI thread.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.M777Log;

class StartMainActivityExecutor implements GameLoadingFragment.Task {
    final GameLoadingFragment fragment;

    StartMainActivityExecutor(GameLoadingFragment loadingFragment2) {
        this.fragment = loadingFragment2;
    }

    @Override // jp.co.galvavik.m777.GameLoadingFragment.Task
    public void execute() {
        M777Log.logDebug(StartMainActivityExecutor.class.getSimpleName() + "#mStartMainActivityExecutor");
        new Thread(new StartMainRunnable(this)).start();
    }
}

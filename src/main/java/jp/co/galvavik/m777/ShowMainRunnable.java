/*
 * Posted to the loading fragment's handler after StartMainRunnable has finished preparing. It
 * resets the activity's data source first, then calls launchGame.
 */
package jp.co.galvavik.m777;

class ShowMainRunnable implements Runnable {
    final StartMainRunnable startRunnable;

    ShowMainRunnable(StartMainRunnable startMainRunnable) {
        this.startRunnable = startMainRunnable;
    }

    @Override // java.lang.Runnable
    public void run() {
        ((StartActivity) this.startRunnable.executor.fragment.getActivity()).getDataSource().reset();
        this.startRunnable.executor.fragment.launchGame();
    }
}

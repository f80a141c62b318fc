/*
 * Runs off the UI thread. It polls every 10 ms until the progress bar reaches its maximum, then
 * cancels the notification and calls onReady. Outside test mode it posts ShowMainRunnable; if any
 * of these steps throws, it posts ErrorDialogRunnable instead.
 */
package jp.co.galvavik.m777;

class StartMainRunnable implements Runnable {
    final StartMainActivityExecutor executor;

    StartMainRunnable(StartMainActivityExecutor startMainActivityExecutor) {
        this.executor = startMainActivityExecutor;
    }

    @Override // java.lang.Runnable
    public void run() {
        // wait until the progress bar is full
        while (this.executor.fragment.mProgress.getProgress() < this.executor.fragment.mProgress.getMax()) {
            try {
                // Exceptions from sleep, interruption included, are ignored, so the loop ends only
                // when progress reaches its maximum.
                Thread.sleep(10L);
            } catch (Exception ignored) {
            }
        }
        try {
            this.executor.fragment.cancelNotification();
            this.executor.fragment.onReady();
            // In test mode the runnable stops after onReady and never launches the game.
            if (this.executor.fragment.isTestMode()) {
                return;
            }
            this.executor.fragment.handler.post(new ShowMainRunnable(this));
        } catch (Exception e) {
            this.executor.fragment.handler.post(new ErrorDialogRunnable(this, e));
        }
    }
}

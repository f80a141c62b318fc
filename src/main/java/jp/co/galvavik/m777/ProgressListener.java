/*
 * Maps a download window, current out of total, onto the loading fragment's second progress bar;
 * start and stop do nothing.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.command.Poller;

class ProgressListener implements Poller {
    final GameLoadingFragment checker;

    @Override
    public void stop() {
    }

    ProgressListener(GameLoadingFragment loadingFragment2) {
        this.checker = loadingFragment2;
    }

    @Override
    public void setWindow(long total, long current) {
        int max;
        if (current > total) {
            max = this.checker.mProgressBar2.getMax();
        } else {
            // Scales the ratio by the bar's max: current 250, total 1000, max 100 gives 25.
            max = (int) (((((double) current) / ((double) total)) * ((double) this.checker.mProgressBar2.getMax())));
        }
        // The bar is written only on a change, so repeated windows with the same value cost
        // nothing.
        if (this.checker.mProgressBar2.getProgress() != max) {
            this.checker.mProgressBar2.setProgress(max);
        }
    }

    @Override
    public void start() {
    }
}

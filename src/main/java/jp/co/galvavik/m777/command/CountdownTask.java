/*
 * Timer task that estimates the remaining download time from progress so far and posts the
 * formatted text to the progress dialog through the main handler; once the manager is cancelled it
 * dismisses the dialog instead.
 */
package jp.co.galvavik.m777.command;

import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

import jp.co.galvavik.m777.command.ResourceDownloadManager.DownloadTask;

class CountdownTask extends TimerTask {
    final DownloadTask owner;
    final long startTime;
    final AtomicLong elapsed;
    final long startProgress;
    final long total;

    CountdownTask(
            DownloadTask owner,
            long startTime,
            AtomicLong elapsed,
            long startProgress,
            long total) {
        this.owner = owner;
        this.startTime = startTime;
        this.elapsed = elapsed;
        this.startProgress = startProgress;
        this.total = total;
    }

    public void run() {
        if (owner.manager.cancelled) {
            owner.progressDialog.dismiss();
            return;
        }

        long finishTime = System.currentTimeMillis();
        StringBuilder text = new StringBuilder();
        // Passes three values to Metrics.computeDuration: wall time since startTime, progress made
        // since startProgress, and the amount still left (total minus the current counter).
        Metrics.Duration duration = Metrics.computeDuration(
                finishTime - startTime, elapsed.get() - startProgress, total - elapsed.get());

        int hours = duration.getHours();
        int minutes = duration.getMinutes();
        int seconds = duration.getSeconds();

        if (hours != 0) text.append(hours + "時間");
        // Minutes appear when nonzero or when hours are shown, so 1h 0m 5s becomes 1時間0分5秒 while
        // 0h 0m 5s becomes just 5秒.
        if (minutes != 0 || (minutes == 0 && hours != 0)) text.append(minutes + "分");
        text.append(seconds + "秒");

        owner.manager.mainHandler.post(new MessageUpdater(this, text));
    }
}

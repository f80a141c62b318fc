/*
 * Pushes the shared progress counter into the owner's progress dialog; the counter is read when
 * the task runs, not when it is built.
 */
package jp.co.galvavik.m777.command;

import java.util.concurrent.atomic.AtomicLong;

import jp.co.galvavik.m777.command.ResourceDownloadManager.DownloadTask;

class ElapsedTimeTask implements Runnable {
    final DownloadTask owner;
    final AtomicLong progress;

    ElapsedTimeTask(DownloadTask owner, AtomicLong progress) {
        this.owner = owner;
        this.progress = progress;
    }

    public void run() {
        owner.progressDialog.updateProgress(progress.get());
    }
}

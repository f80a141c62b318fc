package jp.co.galvavik.m777.command;

/**
 * Carries the time captured at construction into the static lacking-space dialog call.
 */
class TimeoutRunnable implements Runnable {
    final ResourceDownloadManager owner;
    final long time;

    TimeoutRunnable(ResourceDownloadManager owner, long time) {
        this.owner = owner;
        this.time = time;
    }

    @Override
    public void run() {
        ResourceDownloadManager.showLackingSpaceDialog(owner, time);
    }
}

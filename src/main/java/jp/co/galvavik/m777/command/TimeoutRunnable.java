package jp.co.galvavik.m777.command;

/**
 * Carries the time captured at construction into the owner's lacking-space dialog call.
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
        owner.showLackingSpaceDialog(time);
    }
}

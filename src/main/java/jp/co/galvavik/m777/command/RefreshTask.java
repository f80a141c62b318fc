/*
 * Runnable that asks the owner to show its 3G warning dialog.
 */
package jp.co.galvavik.m777.command;

class RefreshTask implements Runnable {
    final ResourceDownloadManager owner;

    RefreshTask(ResourceDownloadManager owner) {
        this.owner = owner;
    }

    public void run() {
        owner.show3GWarningDialog();
    }

}

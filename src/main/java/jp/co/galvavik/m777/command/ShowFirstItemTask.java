/*
 * Reopens the download confirmation for the first resource in the owner's list; an empty list
 * makes get(0) throw.
 */
package jp.co.galvavik.m777.command;

class ShowFirstItemTask implements Runnable {
    final ResourceDownloadManager owner;

    ShowFirstItemTask(ResourceDownloadManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showDownloadConfirmDialog(owner.resourceInfos.get(0));
    }
}

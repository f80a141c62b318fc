/*
 * Shows the owner's message dialog saying the download was interrupted and the app will now exit.
 */
package jp.co.galvavik.m777.command;

class DownloadAbortTask implements Runnable {
    final ResourceDownloadManager owner;

    DownloadAbortTask(ResourceDownloadManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showMessageDialog("終了", "ダウンロードを中断しました。\nアプリを終了します。", "OK");
    }
}

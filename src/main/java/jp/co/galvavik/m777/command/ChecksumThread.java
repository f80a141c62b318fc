/*
 * Runs checksum verification of a downloaded resource file off the calling thread and sends the
 * outcome back through the download manager's main handler. On a match it posts SuccessNotifier so
 * the task's listener can move on. On a mismatch or any exception it deletes the file, shows an
 * error dialog and marks the manager's download as failed.
 */
package jp.co.galvavik.m777.command;

import jp.co.galvavik.m777.command.ResourceDownloadManager.DownloadTask;
import jp.co.galvavik.m777.command.ResourceDownloadManager.ResourceProgressDialog;
import jp.co.galvavik.m777.util.M777Log;

class ChecksumThread extends Thread {
    final DownloadTask checker;
    final ResourceProgressDialog dialog;

    ChecksumThread(DownloadTask checker, ResourceProgressDialog dialog) {
        this.checker = checker;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            long checksum = checker.computeChecksum(checker.destinationFile, dialog);
            M777Log.logDebug(checker.resourceInfo.getLength() + " (mResourceInfo#checksum)");
            M777Log.logDebug(checksum + " (checksum)");

            // Verification passes only if the value from computeChecksum equals the resource length
            // exactly.
            if (checker.resourceInfo.getLength() == checksum) {
                M777Log.logDebug("checksum succeess");
                // Success is passed on only when a listener exists and the manager has not been
                // cancelled; otherwise the thread just ends and the dialog is dismissed.
                if (checker.listener != null && !checker.manager.cancelled) {
                    checker.manager.mainHandler.post(new SuccessNotifier(this));
                }
            } else {
                checker.manager.deleteResourceFile(checker.resourceInfo);
                checker.showErrorDialog("データチェックエラー",
                        "データが正常ではありません。\n\n通信環境の良い場所でWi-Fi等のご利用をお勧め致します。");
                checker.manager.downloadFailed = true;
            }
        } catch (Exception e) {
            M777Log.logException(e);
            checker.manager.deleteResourceFile(checker.resourceInfo);
            checker.showErrorDialog("データチェックエラー",
                    "データが正常ではありません。\n\n通信環境の良い場所でWi-Fi等のご利用をお勧め致します。");
            checker.manager.downloadFailed = true;
        } finally {
            // Runs in every outcome, so the progress dialog is dismissed whether verification
            // passed, failed or threw.
            checker.manager.mainHandler.post(new DismissTask(this));
        }
    }
}

/*
 * Pushes an integer progress value into the download dialog's progress bar and text view when run.
 */
package jp.co.galvavik.m777.command;

import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.command.ResourceDownloadManager.ResourceProgressDialog;

class ProgressUpdater implements Runnable {
    final ResourceProgressDialog dialog;
    final int progress;

    ProgressUpdater(ResourceProgressDialog dialog, int progress) {
        this.dialog = dialog;
        this.progress = progress;
    }

    @Override
    public void run() {
        // Each view is looked up on the fragment's underlying dialog and null-checked, so a
        // missing view is skipped; the text shows the bare number, e.g. 42 as "42".
        ProgressBar progressBar = (ProgressBar) dialog.getDialog().findViewById(ViewIds.progress_bar);
        if (progressBar != null) progressBar.setProgress(progress);

        TextView progressView = (TextView) dialog.getDialog().findViewById(ViewIds.progress_text);
        if (progressView != null) progressView.setText("" + progress);
    }
}

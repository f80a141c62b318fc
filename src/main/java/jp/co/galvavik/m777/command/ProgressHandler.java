/*
 * Poller that shows a non-cancellable spinner dialog while a request runs and cancels it when the
 * request ends.
 */
package jp.co.galvavik.m777.command;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

public class ProgressHandler implements Poller {

    protected final Handler handler;
    protected ProgressDialog dialog;

    public ProgressHandler(final Context context) {
        this.handler = new Handler(context.getMainLooper());
        this.dialog = new ProgressDialogImpl(this, context);
        this.dialog.setTitle("通信中");
        this.dialog.setMessage("しばらくお待ちください");
        this.dialog.setIndeterminate(false);
        this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.dialog.setMax(100);
        this.dialog.incrementProgressBy(30);
        this.dialog.incrementSecondaryProgressBy(70);
        this.dialog.setCancelable(false);
    }

    @Override
    public void start() {
        // Posted to the main looper because the network loop calls start from its own thread.
        this.handler.post(new DialogShowTask(this));
    }

    @Override
    public void stop() {
        this.dialog.cancel();
    }

    /**
     * Byte counts are ignored, so the spinner never shows a percentage.
     */
    @Override
    public void setWindow(long i, long j) {
        // no-op
    }
}

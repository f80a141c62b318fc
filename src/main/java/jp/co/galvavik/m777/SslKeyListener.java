/*
 * Key handler for the certificate-error dialog. Releasing the back key acts like the negative
 * button, and the handler also dismisses the dialog itself.
 */
package jp.co.galvavik.m777;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;

class SslKeyListener implements DialogInterface.OnKeyListener {
    final SslWebViewClient client;
    final SslErrorHandler handler;

    SslKeyListener(SslWebViewClient sslWebViewClient, SslErrorHandler sslErrorHandler) {
        this.client = sslWebViewClient;
        this.handler = sslErrorHandler;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // back key released
        if (keyEvent.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_BACK) {
            this.handler.cancel();
            // The dialog is dismissed by hand because returning true consumes the key before the
            // dialog's own back handling can close it.
            dialogInterface.dismiss();
            this.client.activity.finish();
            return true;
        }
        return false;
    }
}

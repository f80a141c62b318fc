/*
 * Negative-button handler for the certificate-error dialog. It cancels the pending SSL load
 * through the handler, then finishes the FAQ activity that owns the web view client.
 */
package jp.co.galvavik.m777;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslCancelClickListener implements DialogInterface.OnClickListener {
    final SslWebViewClient client;
    final SslErrorHandler handler;

    SslCancelClickListener(SslWebViewClient sslWebViewClient, SslErrorHandler sslErrorHandler) {
        this.client = sslWebViewClient;
        this.handler = sslErrorHandler;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        this.handler.cancel();
        this.client.activity.finish();
    }
}

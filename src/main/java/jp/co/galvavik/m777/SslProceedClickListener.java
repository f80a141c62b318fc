/*
 * Positive-button handler for the certificate-error dialog. It tells the WebView to go on loading
 * despite the SSL error, and the AlertDialog closes itself after the button press.
 */
package jp.co.galvavik.m777;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedClickListener implements DialogInterface.OnClickListener {
    final SslWebViewClient client;
    final SslErrorHandler handler;

    SslProceedClickListener(SslWebViewClient sslWebViewClient, SslErrorHandler sslErrorHandler) {
        this.client = sslWebViewClient;
        this.handler = sslErrorHandler;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        this.handler.proceed();
    }
}

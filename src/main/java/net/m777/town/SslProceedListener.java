/*
 * Positive-button listener for the SSL confirmation dialog; it tells the pending handler to
 * proceed, so the page loads despite the certificate error.
 */
package net.m777.town;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedListener implements DialogInterface.OnClickListener {

    final AppWebViewClient owner;
    final SslErrorHandler handler;

    SslProceedListener(AppWebViewClient owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        handler.proceed();
    }
}

/*
 * Negative-button listener for the SSL confirmation dialog; it cancels the pending handler, so the
 * page is not loaded.
 */
package net.m777.town;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslCancelListener implements DialogInterface.OnClickListener {

    final AppWebViewClient owner;
    final SslErrorHandler handler;

    SslCancelListener(AppWebViewClient owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        handler.cancel();
    }
}

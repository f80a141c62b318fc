/*
 * Key listener for the SSL confirmation dialog that treats releasing the back key as a refusal: it
 * cancels the pending handler and closes the dialog.
 */
package net.m777.town;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;

class SslBackKeyListener implements DialogInterface.OnKeyListener {

    final AppWebViewClient owner;
    final SslErrorHandler handler;

    SslBackKeyListener(AppWebViewClient owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only key-up is consumed; other keys fall through to the dialog.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            handler.cancel();
            dialog.dismiss();
            return true;
        }
        return false;
    }
}

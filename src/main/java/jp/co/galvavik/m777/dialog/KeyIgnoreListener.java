/*
 * Key listener that returns false for every key, so it never consumes an event and the dialog's
 * normal key handling still runs.
 */
package jp.co.galvavik.m777.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyIgnoreListener implements DialogInterface.OnKeyListener {
    final DefaultDialogFragment dialog;
    KeyIgnoreListener(DefaultDialogFragment d) {
        this.dialog = d;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        return false;
    }
}

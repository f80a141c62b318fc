/*
 * Wraps a dialog button's click listener so that only the first click is passed on. On that first
 * click it sets tapped, posts a ButtonDisabler to the current activity's UI thread, and then calls
 * the wrapped listener. Later clicks only log a warning. Nothing resets tapped, so each instance
 * works once. ButtonDisabler reads the dialog and which fields to find the button.
 */
package com.ralnevan.android.jp;

import android.app.Activity;
import android.content.DialogInterface;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.utils.SdkLog;

class DoubleTapGuardListener implements DialogInterface.OnClickListener {
    final DialogInterface.OnClickListener delegate;
    boolean tapped;
    final JPConfirmDialogController.ConfirmAlertDialog dialog;
    final int which;
    final CharSequence text;
    DoubleTapGuardListener(JPConfirmDialogController.ConfirmAlertDialog dialog, int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.which = whichButton;
        this.text = text;
        this.delegate = listener;
        this.tapped = false;
    }
    public void onClick(DialogInterface dialogInterface, int button) {
        if (!this.tapped) {
            this.tapped = true;
            // With no current activity the button stays enabled, but later clicks are still
            // ignored through tapped.
            final Activity activity = ActivityStorage.getInstance().getCurrentActivity();
            if (activity != null) {
                activity.runOnUiThread(new ButtonDisabler(this));
            }
            // A null delegate is allowed: the click is still counted and the button is still
            // disabled.
            if (this.delegate != null) {
                this.delegate.onClick(dialogInterface, button);
            }
            return;
        }
        SdkLog.warn("JPConfirmDialogController", "Detected double-tapping:" + this.which + ":" + this.text);
    }
}

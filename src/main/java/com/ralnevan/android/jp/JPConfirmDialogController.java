/*
 * Shows alert and confirm dialogs on the current activity's UI thread using ConfirmAlertDialog.
 * That dialog sends key events to SdkCore first, wraps every button listener in a
 * DoubleTapGuardListener, and only shows while its activity is not finishing. In an alert, both
 * the OK button and cancelling report onClosed. In a confirm, the positive button reports
 * onPositive. The negative button, cancelling and releasing the search key report onNegative. A
 * null listener only causes a debug log.
 */
package com.ralnevan.android.jp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.ConfirmDialogController;
import com.ralnevan.android.SdkCore;
import com.ralnevan.android.utils.SdkLog;

public class JPConfirmDialogController extends ConfirmDialogController {

    protected void showAlert(Activity activity, String title, String message, String okTitle, final AlertListener listener) {
        SdkLog.debug("JPConfirmDialogController", title + " : " + message);
        ConfirmAlertDialog builder = new ConfirmAlertDialog(activity);

        builder.setTitle(title);
        builder.setMessage(message);
        // Outside taps are turned off, so only the buttons and cancelling (such as the back key)
        // can close the dialog.
        builder.setCanceledOnTouchOutside(false);
        builder.setButton(DialogInterface.BUTTON_POSITIVE, okTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClosed();
                } else {
                    SdkLog.debug("JPConfirmDialogController", "Listener is not set.");
                }
            }
        });
        // Cancelling reports onClosed as well, so the caller sees one event however the alert was
        // closed.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClosed();
                } else {
                    SdkLog.debug("JPConfirmDialogController", "Listener is not set.");
                }
            }
        });
        builder.show();
    }

    protected void showConfirm(Activity activity, String title, String message, String okTitle, String cancelTitle, final ConfirmListener listener) {
        SdkLog.debug("JPConfirmDialogController", title + " : " + message);
        ConfirmAlertDialog builder = new ConfirmAlertDialog(activity);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCanceledOnTouchOutside(false);
        // Each button listener passed here gets wrapped by ConfirmAlertDialog.setButton, so a fast
        // double tap reports onPositive or onNegative only once.
        builder.setButton(DialogInterface.BUTTON_POSITIVE, okTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onPositive();
                } else {
                    SdkLog.debug("JPConfirmDialogController", "Listener is not set.");
                }
            }
        });
        builder.setButton(DialogInterface.BUTTON_NEGATIVE, cancelTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onNegative();
                } else {
                    SdkLog.debug("JPConfirmDialogController", "Listener is not set.");
                }
            }
        });
        // Cancelling bypasses the button guard, so it is reported through this separate path.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onNegative();
                } else {
                    SdkLog.debug("JPConfirmDialogController", "Listener is not set.");
                }
            }
        });
        // The search key is handled on key-up and consumed. The dialog is dismissed rather than
        // cancelled, so the cancel listener above does not send a second onNegative.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_UP) {
                    if (listener != null) {
                        listener.onNegative();
                    } else {
                        SdkLog.debug("JPConfirmDialogController", "Listener is not set.");
                    }
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        builder.show();
    }

    @Override
    public void showAlertDialog(final String title, final String message, final String okTitle, final AlertListener listener) {
        // Needs a current activity; a null value throws NullPointerException before anything is
        // posted.
        final Activity activity = ActivityStorage.getInstance().getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAlert(activity, title, message, okTitle, listener);
            }
        });
    }

    @Override
    public void showConfirmDialog(final String title, final String message, final String okTitle, final String cancelTitle, final ConfirmListener listener) {
        final Activity activity = ActivityStorage.getInstance().getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showConfirm(activity, title, message, okTitle, cancelTitle, listener);
            }
        });
    }

    /**
     * A non-static inner class, so each instance is tied to the controller that created it.
     */
    public class ConfirmAlertDialog extends AlertDialog {

        public ConfirmAlertDialog(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // When SdkCore handles the key, the dialog and its key listener never see it.
            if (SdkCore.interceptKeyEvent(event)) {
                return true;
            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
            // Every setButton call, including those above, is wrapped here. The guard keeps a
            // reference to this dialog so it can disable the tapped button.
            listener = new DoubleTapGuardListener(this, whichButton, text, listener);
            super.setButton(whichButton, text, listener);
        }

        /**
         * Show dialog
         *
         * The base context must be an Activity, otherwise an IllegalStateException is thrown.
         * The dialog is shown only while that Activity is not finishing; otherwise it is cancelled.
         */
        @Override
        public void show() {
            Context context = getContext();
            // Casts without a check, so getContext() must return a ContextWrapper; its base
            // context is the one checked below.
            Context base = ((ContextWrapper) context).getBaseContext();
            if (!(base instanceof Activity)) {
                throw new IllegalStateException("Context type is not Activity");
            }

            Activity activity = (Activity) base;
            if (activity != null && !activity.isFinishing()) {
                super.show();
            } else {
                cancel();
                return;
            }
        }
    }
}

/*
 * Adapts DialogManager's dialogs to the billing code's listener types. An alert's close becomes
 * onConfirm. A confirm passes its listener straight through, because OnChoiceListener extends
 * DialogManager.ConfirmListener. Each getInstance wraps a new DialogManager, so it throws
 * SDKException before initialize.
 */
package com.ralnevan.android;

import com.ralnevan.android.lang.SDKException;

/**
 * Alert and confirm dialogs for the billing code, under its own listener names: the DialogManager's
 * dialogs (shown by the SDK's ConfirmDialogController, which builds them on the UI thread, so they
 * may be asked for from a worker thread).
 */
public class DialogHelper {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnChoiceListener extends DialogManager.ConfirmListener {
    }

    private final DialogManager manager;

    private DialogHelper(DialogManager manager) {
        this.manager = manager;
    }

    public static DialogHelper getInstance() throws SDKException {
        return new DialogHelper(DialogManager.getInstance());
    }

    public void showAlert(String title, String message, String buttonText, final OnConfirmListener listener) {
        // A null listener is passed on as null, and DialogManager then closes the alert without a
        // callback.
        manager.showAlertDialog(title, message, buttonText, listener == null ? null : new DialogManager.AlertListener() {
            @Override
            public void onClose() {
                listener.onConfirm();
            }
        });
    }

    public void showConfirm(String title, String message, String positive, String negative,
            OnChoiceListener listener) {
        // A null listener is allowed, because DialogManager skips both calls.
        manager.showConfirmDialog(title, message, positive, negative, listener);
    }
}

package com.ralnevan.android;

import com.ralnevan.android.lang.SDKException;

/**
 * Alert and confirm dialogs for the billing code, shown by the SDK's ConfirmDialogController (which
 * builds them on the UI thread, so they may be asked for from a worker thread).
 */
public class DialogHelper {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnChoiceListener {
        void onPositive();

        void onNegative();
    }

    private final ConfirmDialogController controller;

    private DialogHelper(ConfirmDialogController controller) {
        this.controller = controller;
    }

    public static DialogHelper getInstance() throws SDKException {
        return new DialogHelper(ConfirmDialogController.getInstance());
    }

    public void showAlert(String title, String message, String buttonText, final OnConfirmListener listener) {
        controller.showAlertDialog(title, message, buttonText, new ConfirmDialogController.AlertListener() {
            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public void showConfirm(String title, String message, String positive, String negative,
            final OnChoiceListener listener) {
        controller.showConfirmDialog(title, message, positive, negative, new ConfirmDialogController.ConfirmListener() {
            @Override
            public void onPositive() {
                if (listener != null) {
                    listener.onPositive();
                }
            }

            @Override
            public void onNegative() {
                if (listener != null) {
                    listener.onNegative();
                }
            }
        });
    }
}

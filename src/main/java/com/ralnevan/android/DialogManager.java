/*
 * Translates the bank code's listener interfaces into ConfirmDialogController's and checks for
 * null listeners, so callers may pass none. Each instance keeps the controller that was current
 * when getInstance ran, and getInstance throws SDKException before initialize.
 */
package com.ralnevan.android;

import com.ralnevan.android.lang.SDKException;

/**
 * Alert and confirm dialogs for the bank and web-dialog code, shown by the SDK's
 * ConfirmDialogController.
 */
public class DialogManager {

    public interface AlertListener {
        void onClose();
    }

    public interface ConfirmListener {
        void onPositive();

        void onNegative();
    }

    private final ConfirmDialogController controller;

    private DialogManager(ConfirmDialogController controller) {
        this.controller = controller;
    }

    public static DialogManager getInstance() throws SDKException {
        return new DialogManager(ConfirmDialogController.getInstance());
    }

    public void showAlertDialog(String title, String message, String buttonLabel, final AlertListener listener) {
        // An adapter is always passed, even for a null listener, so the controller never receives
        // null.
        controller.showAlertDialog(title, message, buttonLabel, new ConfirmDialogController.AlertListener() {
            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    public void showConfirmDialog(String title, String message, String okLabel, String cancelLabel,
            final ConfirmListener listener) {
        // Each button goes to the matching method of the caller's listener. A null listener makes
        // both buttons close without a callback.
        controller.showConfirmDialog(title, message, okLabel, cancelLabel, new ConfirmDialogController.ConfirmListener() {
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

    /** Called before a web dialog loads; native dialogs may stay open beside it, so nothing is done. */
    public void prepareForDialog() {
    }
}

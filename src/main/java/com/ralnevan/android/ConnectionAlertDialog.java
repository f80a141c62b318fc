/*
 * Wraps the region's alert dialog so that closing it is reported as a retry. Each getInstance
 * builds a new wrapper around the controller current at that moment, and throws SDKException
 * before initialize.
 */
package com.ralnevan.android;

import com.ralnevan.android.lang.SDKException;

/**
 * The "network error" alert whose one button retries.
 */
public class ConnectionAlertDialog {

    public interface OnRetryListener {
        void onRetry();
    }

    private final ConfirmDialogController controller;

    private ConnectionAlertDialog(ConfirmDialogController controller) {
        this.controller = controller;
    }

    public static ConnectionAlertDialog getInstance() throws SDKException {
        return new ConnectionAlertDialog(ConfirmDialogController.getInstance());
    }

    /** Closing the alert, by its button or by back, retries. */
    public void show(String title, String message, String buttonText, final OnRetryListener listener) {
        controller.showAlertDialog(title, message, buttonText, new ConfirmDialogController.AlertListener() {
            @Override
            public void onClosed() {
                // With a null listener the alert just closes and nothing is retried.
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
    }
}

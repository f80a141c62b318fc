/*
 * Holds the one dialog implementation that DialogManager and ConnectionAlertDialog wrap, installed
 * by initialize. getInstance throws SDKException until it is set. Both accessors synchronize on
 * the class, so a set on one thread is seen by a get on another.
 */
package com.ralnevan.android;

import com.ralnevan.android.lang.SDKException;

/**
 * Native alert and confirm dialogs of the SDK; the region's implementation is set up by
 * Ralnevan.initialize.
 */
public abstract class ConfirmDialogController {

    public interface AlertListener {
        void onClosed();
    }

    public interface ConfirmListener {
        void onPositive();

        void onNegative();
    }

    private static ConfirmDialogController instance;

    public ConfirmDialogController() {
    }

    /**
     * Replaces any earlier controller. Wrappers built before the replacement keep the controller
     * they captured.
     */
    static synchronized void setInstance(ConfirmDialogController controller) {
        instance = controller;
    }

    static synchronized ConfirmDialogController getInstance() throws SDKException {
        if (instance == null) {
            throw new SDKException("Ralnevan is not initialized");
        }
        return instance;
    }

    public abstract void showAlertDialog(String title, String message, String okTitle, AlertListener listener);

    public abstract void showConfirmDialog(String title, String message, String okTitle, String cancelTitle,
            ConfirmListener listener);
}

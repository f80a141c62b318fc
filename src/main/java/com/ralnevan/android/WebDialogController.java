/*
 * Holds the one region-specific web dialog in a static slot and defines what every implementation
 * must offer: loading pages with options, passing page events to the registered listeners, and the
 * dialog's close and cancel controls. Callers must go through getInstance, which throws until the
 * slot is filled.
 */
package com.ralnevan.android;

import com.ralnevan.android.lang.SDKException;

import java.util.HashMap;

/**
 * The SDK's web dialog: loads platform pages and passes their events to listeners. The region's
 * implementation is set up by Ralnevan.initialize.
 */
public abstract class WebDialogController {

    public interface Listener {
        void onDismiss();

        void onNgCommand(String command, HashMap<String, String> params);

        void onError(Error error);

        void onPageFinished(String url);
    }

    private static WebDialogController instance;

    /**
     * Package-private, so only this package can install the controller; passing null makes
     * getInstance throw again.
     */
    static synchronized void setInstance(WebDialogController controller) {
        instance = controller;
    }

    /**
     * Synchronized with setInstance, so a controller set on one thread is seen on another.
     */
    public static synchronized WebDialogController getInstance() throws SDKException {
        if (instance == null) {
            throw new SDKException("Ralnevan is not initialized");
        }
        return instance;
    }

    public abstract void handleOnError(Error error);

    public abstract void addListener(Listener listener);

    public abstract void removeListener(Listener listener);

    public abstract void handlePurchaseCommand(String url);

    public abstract void showNicknameRegistration(String hint, Ralnevan.OnNicknameRegistrationComplete callback);

    public abstract void loadUrl(String url, WebDialogOptions options) throws SDKException;

    public abstract void handleOnNgCommand(String command, HashMap<String, String> params);

    public abstract void setCancelable(boolean cancelable);

    public abstract void dismissDialog();

    public abstract void handleOnPageFinished(String url);

    public abstract void handleOnDismiss();

    public abstract void cancelLoad();
}

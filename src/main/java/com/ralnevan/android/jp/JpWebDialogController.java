/*
 * Owns a single JpWebDialog and a list of listeners, and relays the dialog's events to them. The
 * handleOn* methods receive page-finished, error, command and dismiss events from the dialog and
 * call each listener on a snapshot of the list. loadUrl creates a new dialog on each call before
 * loading. Nickname registration is a flow of its own: a temporary listener waits for a
 * "dismiss_window" command and offers a retry after load errors, then the registration URL is
 * loaded. Purchase command URLs start a Google billing purchase, and the result page is shown in
 * the dialog.
 */
package com.ralnevan.android.jp;

import android.net.Uri;
import android.os.Bundle;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.ConnectionAlertDialog;
import com.ralnevan.android.DialogManager;
import com.ralnevan.android.GoogleInAppBillingV3Controller;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.UserSession;
import com.ralnevan.android.WebDialogController;
import com.ralnevan.android.WebDialogOptions;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.DeviceUtils;
import com.ralnevan.android.utils.SdkLog;
import com.ralnevan.android.utils.Text;
import com.ralnevan.android.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JpWebDialogController extends WebDialogController {

    /**
     * Changed only in the synchronized addListener and removeListener. The handle methods iterate
     * a copy, so listeners can remove themselves during dispatch.
     */
    private List<WebDialogController.Listener> listeners;

    /**
     * Replaced on each loadUrl and set to null by dismissDialog. It stays null if the first
     * creation failed.
     */
    private JpWebDialog dialog;

    /**
     * The initial dialog is built from ActivityStorage's current activity, so one must be set
     * before this constructor runs.
     */
    public JpWebDialogController() throws SDKException {
        SdkLog.verbose("JPWebDialogController",
                "constructor of JPWebDialogController called");
        listeners = new ArrayList<WebDialogController.Listener>();
        createDialog();
    }

    public static boolean isBillingSupported(String orderId) {
        // The result depends only on whether Google in-app billing V3 is enabled; the argument is
        // not read.
        return GoogleInAppBillingV3Controller.isEnabled();
    }

    /**
     * Builds the registration URL from the configured server URL. If ServerConfig throws, the
     * error is logged and uri stays null, so the null check below returns. Any other Throwable
     * returns at once.
     */
    private void loadNicknameRegistration(String hint) {
        Uri uri = null;
        try {
            Uri.Builder b = Uri.parse(ServerConfig.getInstance().getServerUrl()).buildUpon();
            if (b != null) {
                uri = b.build();
            }
        } catch (SDKException e) {
            SdkLog.warn("JPWebDialogController", "ServerConfig error", e);
        } catch (Throwable t) {
            SdkLog.warn("JPWebDialogController",
                    "Fail to load nickname registration URL");
            return;
        }
        if (uri == null) {
            SdkLog.warn("JPWebDialogController",
                    "Fail to load nickname registration URL");
            return;
        }
        // A null hint becomes an empty string, so the "hint" query parameter is always present.
        if (hint == null) {
            hint = "";
        }
        // The path is replaced, not appended to, so any path in the server URL is dropped. The
        // tablet flag is added only on tablets.
        Uri.Builder uriBuilder = uri.buildUpon();
        uriBuilder.path("_sdk_nm_reg");
        uriBuilder.appendQueryParameter("hint", hint);
        if (DeviceUtils.isTablet()) {
            uriBuilder.appendQueryParameter("tablet", "1");
        }
        uriBuilder.appendQueryParameter("_CODE", "あ");
        String url = uriBuilder.build().toString();
        // The dialog shows on load, is modal, uses a timeout and has no spinner. A load failure is
        // logged and not passed to the caller.
        WebDialogOptions options = new WebDialogOptions();
        options.showOnLoad = true;
        options.modal = true;
        options.timeoutEnabled = true;
        options.spinnerVisible = false;
        try {
            loadUrl(url, options);
        } catch (SDKException e) {
            SdkLog.warn("JPWebDialogController",
                    "Fail to load nickname registration URL", e);
        }
    }

    // Snapshot so listeners may unregister themselves while being notified
    private synchronized List<WebDialogController.Listener> copyListeners() {
        List<WebDialogController.Listener> copy = new ArrayList<WebDialogController.Listener>();
        copy.addAll(listeners);
        return copy;
    }

    /**
     * Each call builds a new dialog that is not cancelable. If construction throws, the field
     * keeps its previous dialog and the error is only logged.
     */
    private void createDialog() {
        try {
            dialog = new JpWebDialog(ActivityStorage.getInstance().getCurrentActivity());
            dialog.setCancelable(false);
        } catch (SDKException e) {
            SdkLog.warn("JPWebDialogController", "createWebDialog error:", e);
        }
    }

    @Override
    public void handleOnError(com.ralnevan.android.Error error) {
        // Reads error.getDescription() before dispatching, so the error must not be null.
        SdkLog.verbose("JPWebDialogController", "at handleOnError:" + error.getDescription());
        if (listeners != null) {
            for (WebDialogController.Listener l : copyListeners()) {
                l.onError(error);
            }
        }
    }

    @Override
    public synchronized void addListener(WebDialogController.Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void handlePurchaseCommand(String url) {
        // Nothing happens unless the URL carries order_id. The other fields are read as they are
        // and may be null when absent.
        Bundle urlBundle = UrlUtils.parseUrlToBundle(url);

        SdkLog.debug("JPWebDialogController", "urlBundle=" + urlBundle);

        if (urlBundle.containsKey("order_id")) {
            final String orderId = urlBundle.getString("order_id");
            final String productId = urlBundle.getString("product_id");
            final String paymentType = urlBundle.getString("type");
            final String unitPrice = urlBundle.getString("unit_price");
            String unicornUrl = url;

            if (isBillingSupported(unicornUrl)) {
                GoogleInAppBillingV3Controller billingController = GoogleInAppBillingV3Controller
                        .getInstance();
                billingController.startCoinPurchase(orderId, productId, paymentType, unitPrice,
                        new GoogleInAppBillingV3Controller.PurchaseListener() {

                            // The base URL and the path are joined by plain concatenation, with no
                            // separator added. The result page then loads in the current dialog
                            // without a timeout, because timeoutEnabled false becomes
                            // setTimeout(0).
                            private void showPurchaseComplete(String targetUrl) {
                                try {
                                    DialogManager.getInstance().prepareForDialog();
                                    targetUrl = ServerConfig.getInstance().getBaseUrl()
                                            + targetUrl;
                                    WebDialogOptions options = new WebDialogOptions();
                                    options.showOnLoad = true;
                                    options.timeoutEnabled = false;
                                    dialog.loadUrl(targetUrl, options);
                                } catch (SDKException e) {
                                    SdkLog.info("JPWebDialogController",
                                            "cannot show coin purchase complete page.",
                                            e);
                                }
                            }

                            @Override
                            public void onSuccess(int requestCode, String purchaseData) {
                                showPurchaseComplete(GoogleInAppBillingV3Controller.getIabDonePath());
                            }

                            @Override
                            public void onAlreadyHandled(int requestCode, String purchaseData) {
                                showPurchaseComplete(GoogleInAppBillingV3Controller.getProcessedCoinErrorUrl());
                            }

                            @Override
                            public void onError(int requestCode, String errorMessage) {
                                showPurchaseComplete(GoogleInAppBillingV3Controller.getFailedCoinErrorUrl());
                            }

                            // A canceled purchase loads no page and leaves the dialog as it is.
                            @Override
                            public void onCanceled(int requestCode, String purchaseData) {

                            }
                        });
            }
        }
    }

    /**
     * If the nickname is already registered, the callback gets onSuccess(true) and no dialog
     * opens. Otherwise a listener is added first, so it sees events from the first load, and the
     * url argument is passed on as the registration hint.
     */
    @Override
    public synchronized void showNicknameRegistration(String url,
            final Ralnevan.OnNicknameRegistrationComplete callback) {
        if (UserSession.getInstance().isNicknameRegistered()) {
            if (callback != null) {
                callback.onSuccess(true);
            }
            return;
        }
        addListener(new WebDialogController.Listener() {

            // Links an onError call to the next onPageFinished, which resets the flag and offers a
            // retry.
            private boolean errorOccurred = false;

            @Override
            public void onDismiss() {}

            @Override
            public void onNgCommand(String url, HashMap<String, String> params) {
                // On "dismiss_window", the user is marked as registered whatever the params say.
                // Only a value of exactly "true" for nickname_already_registered makes the
                // callback get true; a missing key or any other value gives false. The listener
                // then removes itself, which works during dispatch because the controller iterates
                // a copy.
                if ("dismiss_window".equals(url)) {
                    boolean nicknameAlradyRegistered = false;
                    if (params != null) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            if ("nickname_already_registered".equals(entry
                                    .getKey())) {

                                nicknameAlradyRegistered = "true".equals(entry
                                        .getValue());
                            }
                        }
                    }
                    UserSession.getInstance().setNicknameRegistered(true);
                    if (callback != null) {
                        callback.onSuccess(nicknameAlradyRegistered);
                    }
                    dialog.dismiss();
                    JpWebDialogController.this.removeListener(this);
                }
            }

            @Override
            public synchronized void onError(com.ralnevan.android.Error error) {
                errorOccurred = true;
            }

            @Override
            public synchronized void onPageFinished(final String url) {
                // Clears the flag first, so each error produces one alert. Retry reloads the URL
                // from this page-finished event straight into the existing dialog, without showing
                // it again on load and without creating a new dialog.
                if (errorOccurred) {
                    errorOccurred = false;

                    String title = Text.getText("ネットワークエラー"); //$NON-NLS-1$
                    String message = Text.getText("インターネット接続を確認してください。インターネット接続が有効な場合、時間をおいてからお試しください。"); //$NON-NLS-1$

                    String buttonText = Text.getText("再試行"); //$NON-NLS-1$

                    try {
                        ConnectionAlertDialog.getInstance().show(title,
                                message,
                                buttonText,
                                new ConnectionAlertDialog.OnRetryListener() {

                                    @Override
                                    public synchronized void onRetry() {
                                        WebDialogOptions options = new WebDialogOptions();
                                        options.showOnLoad = false;
                                        options.modal = true;
                                        options.timeoutEnabled = true;
                                        options.spinnerVisible = false;
                                        dialog.loadUrl(url, options);
                                    }

                                });
                    } catch (SDKException e) {
                        SdkLog.warn("JPWebDialogController",
                                "ConnectionAlertDialog initialize error:", e);
                    }
                }
            }

        });
        loadNicknameRegistration(url);
    }

    @Override
    public void loadUrl(String url, WebDialogOptions options) throws SDKException {
        // A new dialog replaces the field on every call, and the previous one is not dismissed
        // here. Null options become defaults, so JpWebDialog always receives options from this
        // path.
        createDialog();
        if (options == null) {
            options = new WebDialogOptions();
        }
        DialogManager.getInstance().prepareForDialog();
        dialog.loadUrl(url, options);
        SdkLog.verbose("JPWebDialogController", "loading url:" + url);
    }

    @Override
    public void handleOnNgCommand(String command, HashMap<String, String> params) {
        SdkLog.verbose("JPWebDialogController", "at handleOnNgCommand:" + command);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                SdkLog.verbose("JPWebDialogController", "  " + entry.getKey() + ":"
                        + entry.getValue());
            }
        }
        if (listeners != null) {
            for (WebDialogController.Listener l : copyListeners()) {
                l.onNgCommand(command, params);
            }
        }
    }

    /**
     * Affects only the current dialog. The next loadUrl creates a new dialog that is not
     * cancelable, so the setting does not carry over.
     */
    @Override
    public void setCancelable(boolean isCancelable) {
        if (dialog != null) {
            dialog.setCancelable(isCancelable);
        }
    }

    @Override
    public synchronized void dismissDialog() {
        // Acts only when the dialog is showing. Dismissing it fires the dialog's dismiss listener,
        // which leads to handleOnDismiss. Clearing the field makes setCancelable and cancelLoad do
        // nothing until the next loadUrl; a dialog that is not showing is kept.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public synchronized void removeListener(WebDialogController.Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void handleOnPageFinished(String url) {
        // Called from the dialog's client after each page finishes; every listener in the snapshot
        // gets the URL.
        SdkLog.verbose("JPWebDialogController", "at handleOnPageFinished:" + url);
        if (listeners != null) {
            for (WebDialogController.Listener l : copyListeners()) {
                l.onPageFinished(url);
            }
        }
    }

    @Override
    public void handleOnDismiss() {
        // Reached from the dismiss listener installed in JpWebDialog.onCreate.
        SdkLog.verbose("JPWebDialogController", "at handleOnDismiss");
        if (listeners != null) {
            for (WebDialogController.Listener l : copyListeners()) {
                l.onDismiss();
            }
        }
    }

    @Override
    public void cancelLoad() {
        // Stops the current dialog's load through its client; without a dialog nothing happens.
        if (dialog != null) {
            dialog.cancelLoad();
        }
    }

}

/*
 * Shows web content in a dialog and sends the page's events to the WebDialogController singleton.
 * The constructor takes an Activity context and builds a JPWebView with a WebDialogClient.
 * onCreate then sizes the view for the device, applies the cancelable setting and installs a
 * dismiss listener. Page-finished events, load errors, timeouts, purchase URLs and command URLs
 * reach the controller through the client. loadUrl applies the options before the client starts
 * the load. The dialog closes itself after a "users_picked" or "users_invited" command.
 */
package com.ralnevan.android.jp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.ralnevan.android.KeyEventHandler;
import com.ralnevan.android.WebDialogController;
import com.ralnevan.android.WebDialogOptions;
import com.ralnevan.android.jp.widget.JPWebView;
import com.ralnevan.android.jp.widget.JPWebViewClient;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.DeviceUtils;
import com.ralnevan.android.utils.HtmlBuilder;
import com.ralnevan.android.utils.SdkLog;
import com.ralnevan.android.utils.Text;

import java.util.HashMap;

public class JpWebDialog extends JPBaseDialog {

    /**
     * A client for handling events related to page loading.
     */
    private WebDialogClient webViewClient;

    /**
     * Created in the constructor and laid out in onCreate; the timeout listener still checks it
     * for null before reading the current URL.
     */
    private WebView webView2;

    /**
     * Non-static inner class, so command handlers can reach the enclosing dialog's setCloseVisible
     * and dismiss.
     */
    public class WebDialogClient extends JPWebViewClient {

        public WebDialogClient(WebView view) throws SDKException {
            super(view);
        }

        /**
         * Replaces whatever the view was showing with a generated HTML message page, loaded as
         * UTF-8 data rather than from a URL.
         */
        private void showNetworkError(WebView view) {
            String headline = Text.getText("ネットワークエラー");
            String message = Text
                    .getText("インターネット接続を確認してください。有効な場合、時間をおいてからお試し下さい。");

            view.loadData(HtmlBuilder.buildMessagePage(headline, message, false), "text/html; charset=utf-8", "UTF-8");
        }

        @Override
        protected void showCloseButton() {
            JpWebDialog.this.setCloseVisible(true);
        }

        @Override
        protected void handlePointCommand(int x, int y) throws SDKException {
        }

        /**
         * The superclass runs first, then the command name comes from the URL path and its
         * parameters from the encoded fragment. For a path "/users_picked" the command is
         * "users_picked". The controller is told before the dialog is dismissed, so listeners see
         * the command before they get onDismiss.
         */
        @Override
        protected void handleNgCommand(final WebView view, final String url, Bundle params)
                throws SDKException {
            super.handleNgCommand(view, url, params);
            Uri uri = Uri.parse(url);
            String command = uri.getPath();
            // Strip the leading slash so the path can be used as the command name
            if (command.indexOf("/") == 0) {
                command = command.substring(1, command.length());
            }
            String encodedFragment = uri.getEncodedFragment();
            HashMap<String, String> commandParams = parseParams(encodedFragment);
            WebDialogController.getInstance().handleOnNgCommand(command, commandParams);

            // Only these two commands close the dialog; every other command leaves it open.
            if (command.equals("users_picked") || command.equals("users_invited")) {
                JpWebDialog.this.dismiss();
            }
        }

        /**
         * Exceptions are logged, not rethrown, because callers such as onReceivedError and the
         * timeout listener cannot throw SDKException.
         */
        public void reportError(com.ralnevan.android.Error error) {
            try {
                WebDialogController.getInstance().handleOnError(error);
            } catch (SDKException e) {
                SdkLog.warn("JPWebDialog", "could not invoke WebDialogController.handleOnError()", e);
            }
        }

        @Override
        protected void handleSessionResponseCommand(String url) throws SDKException {
            // This handler, like the token update, SSO login, login cancel and login SDK-out
            // handlers, only logs: a warning, plus the URL at verbose level or in the warning
            // itself.
            SdkLog.warn("JPWebDialog", "Cannot handle session response command:");
            SdkLog.verbose("JPWebDialog", "command=" + url);
        }

        @Override
        protected void hideCloseButton() {
            JpWebDialog.this.setCloseVisible(false);
        }

        @Override
        protected void handleTokenUpdateCommand(String url) throws SDKException {
            SdkLog.warn("JPWebDialog", "Cannot handle token update command:");
            SdkLog.verbose("JPWebDialog", "command=" + url);
        }

        @Override
        protected void handleSsoLoginCommand(String url) throws SDKException {
            SdkLog.warn("JPWebDialog", "Cannot handle SSO login command:");
            SdkLog.verbose("JPWebDialog", "command=" + url);
        }

        @Override
        protected void handleLoginCancelCommand(String url) throws SDKException {
            SdkLog.warn("JPWebDialog", "Cannot handle login cancel command:");
            SdkLog.verbose("JPWebDialog", "command=" + url);
        }

        @Override
        protected void handlePurchaseCommand(String url) throws SDKException {
            // The raw URL goes to the controller, which parses the order fields out of it.
            WebDialogController.getInstance().handlePurchaseCommand(url);
        }

        @Override
        protected void handleLoginSdkOutCommand(String url) throws SDKException {
            SdkLog.warn("JPWebDialog", "Cannot handle login sdk out command:" + url);
        }

        @Override
        protected void handleGenericCommand(String url) throws SDKException {
            super.handleGenericCommand(url);
        }

        @Override
        protected void handleExternalCommand(String url) throws SDKException {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The superclass handles the event first; a controller failure is only logged, so the
            // WebView callback never throws.
            super.onPageFinished(view, url);
            try {
                WebDialogController.getInstance().handleOnPageFinished(url);
            } catch (SDKException e) {
                SdkLog.warn("JPWebDialog", "could not invoke WebDialogController.handleOnPageFinished()", e);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            // The error page is shown before the error is reported. JpWebDialogController's
            // nickname listener sets a flag in onError and acts on it at the next page-finished
            // event.
            showNetworkError(view);

            com.ralnevan.android.Error error = new com.ralnevan.android.Error();
            error.setCode(errorCode);
            error.setDescription(description);
            reportError(error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Returns the superclass's decision unchanged: true means the client consumed the URL,
            // false lets the WebView load it.
            boolean retValue = super.shouldOverrideUrlLoading(view, url);

            if (retValue) {
                return retValue;
            }
            else {
                return false;
            }
        }

    }

    /**
     * Instantiates a new web dialog.
     * 
     * @param context The context
     * @throws SDKException
     */
    public JpWebDialog(final Context context) throws SDKException {
        super(context);
        // The cast means the context must be an Activity, and it must be set as owner before
        // createWebView, which builds the view from getOwnerActivity().
        setOwnerActivity((Activity) context);
        createWebView();
    }

    private void createWebView() throws SDKException {
        webView2 = new JPWebView(getOwnerActivity());
        webViewClient = new WebDialogClient(webView2);
        webView2.setWebViewClient(webViewClient);
    }

    /**
     * When a client exists, it gets the timeout and a listener that logs the current URL and
     * reports an Error with code 500 to the controller. loadUrl passes 10000 when timeouts are
     * enabled, otherwise 0.
     */
    public void setTimeout(final int timeout) {
        if (webViewClient != null) {
            webViewClient.setTimeout(timeout);
            webViewClient.setTimeoutListener(new JPWebViewClient.TimeoutListener() {

                @Override
                public void onTimeout() {

                    String curUrl = (webView2 != null) ? webView2.getUrl() : "";
                    SdkLog.error("JPWebDialog", "WebView is timeout!");
                    SdkLog.verbose("JPWebDialog", " in " + curUrl);

                    com.ralnevan.android.Error e = new com.ralnevan.android.Error();
                    e.setCode(500);
                    e.setDescription("Error.  Request timeout.");

                    if (webViewClient != null) {
                        webViewClient.reportError(e);
                    }
                }

            });
        }
    }

    /**
     * Load our dialog
     */
    public void loadUrl(final String url, WebDialogOptions options) {
        // With null options, the URL loads under whatever timeout and spinner state the client
        // already has. Otherwise the dialog is shown before the load starts.
        if (options != null) {
            setTimeout(options.timeoutEnabled ? 10000 : 0);
            if (options.showOnLoad) {
                showDialog();
            }
            setSpinnerVisible(options.spinnerVisible);
        }
        // No null check here, because the constructor has already set webViewClient.
        webViewClient.loadUrl(url);
    }

    protected void setSpinnerVisible(boolean visible) {
        if (webViewClient != null) {
            webViewClient.setSpinnerVisible(visible);
        }
    }

    public void showDialog() {
        show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // KeyEventHandler gets the first look at every key; if it returns true, the dialog's
        // default handling, including cancel on back, is skipped.
        if (KeyEventHandler.handle(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void cancelLoad() {
        if (webViewClient != null) {
            webViewClient.stopLoading();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tablets get LARGE_SIZE and other devices SMALL_SIZE, both from the base class, and the
        // web view is laid out with that size.
        super.onCreate(savedInstanceState);
        // Tablets get the larger layout
        float[] size = DeviceUtils.isTablet() ? this.LARGE_SIZE : this.SMALL_SIZE;
        this.layoutContent(webView2, size);

        // Applies the cancelable value inherited from the base class now that the dialog is being
        // created.
        this.setCancelable(cancelable);

        // Dismissal is reported to the controller, which passes onDismiss to each of its
        // registered listeners.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SdkLog.info("OnDismissListener", "onDismiss");
                try {
                    WebDialogController.getInstance().handleOnDismiss();
                } catch (SDKException e) {
                    SdkLog.warn("JPWebDialog", "could not invoke WebDialogController.handleOnDismiss()", e);
                }
            }
        });
    }
}

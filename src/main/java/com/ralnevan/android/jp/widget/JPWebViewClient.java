/*
 * Drives the web dialog's WebView: each loadUrl restarts a main-thread timeout and shows the
 * spinner, and finishing, failing or stopping a load cancels the timeout and hides the spinner.
 * Navigations are sorted by scheme in shouldOverrideUrlLoading. Web schemes load normally, and
 * ngcore links are parsed into a command name and sent to the matching abstract hook or to
 * handleGenericCommand. Any other scheme goes to handleExternalCommand. Subclasses supply the
 * hooks, and a hook that throws SDKException is only logged.
 */
package com.ralnevan.android.jp.widget;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.SdkLog;
import com.ralnevan.android.utils.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Client of the web dialog's WebView. It loads pages with a timeout, shows the dialog's spinner
 * while one loads, and takes the page commands: links "ngcore://<host>/<command>#k=v&..." (or
 * "ngcore://<command>?...") go to
 * the hooks of their command, other commands to handleNgCommand; links of schemes a WebView does
 * not show go to handleExternalCommand.
 */
public abstract class JPWebViewClient extends WebViewClient {

    public interface TimeoutListener {
        void onTimeout();
    }

    private final WebView webView;
    /**
     * Bound to the main looper, so the timeout task runs on the UI thread, where views can be
     * touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int timeout;
    private TimeoutListener timeoutListener;
    private boolean spinnerVisible;
    /**
     * Fires only when a load outlives timeout: it hides the spinner and tells the listener, but
     * does not stop the WebView's load.
     */
    private final Runnable timeoutTask = new Runnable() {
        public void run() {
            showSpinner(false);
            if (timeoutListener != null) {
                timeoutListener.onTimeout();
            }
        }
    };

    public JPWebViewClient(WebView view) throws SDKException {
        if (view == null) {
            throw new SDKException("No web view");
        }
        this.webView = view;
    }

    /** Timeout of a load in ms; 0 turns it off. */
    public void setTimeout(int ms) {
        this.timeout = ms;
    }

    public void setTimeoutListener(TimeoutListener listener) {
        this.timeoutListener = listener;
    }

    public void setSpinnerVisible(boolean visible) {
        this.spinnerVisible = visible;
    }

    public void loadUrl(String url) {
        // Any earlier pending timeout is dropped first, so only the newest load can time out; a
        // timeout of 0 or less sets none.
        handler.removeCallbacks(timeoutTask);
        if (timeout > 0) {
            handler.postDelayed(timeoutTask, timeout);
        }
        // The spinner follows the current spinnerVisible setting, so set it before loading.
        showSpinner(spinnerVisible);
        webView.loadUrl(url);
    }

    public void stopLoading() {
        handler.removeCallbacks(timeoutTask);
        showSpinner(false);
        webView.stopLoading();
    }

    /** The spinner is the LoadingIndicator beside the WebView in the dialog's panel. */
    private void showSpinner(boolean visible) {
        // Before the WebView is attached to a parent there is no spinner to touch, so the call
        // does nothing.
        if (!(webView.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) webView.getParent();
        // Every LoadingIndicator among the siblings is switched, and INVISIBLE keeps its space in
        // the layout.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof LoadingIndicator) {
                child.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /** Decodes a "k=v&k2=v2" fragment. */
    protected HashMap<String, String> parseParams(String encodedFragment) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (encodedFragment == null) {
            return params;
        }
        // Example: "a=1&b&%3D=x%20y" gives a="1", b="" and "="="x y"; empty pieces from "&&" are
        // skipped.
        for (String pair : encodedFragment.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            // Only the first '=' splits the pair, so "k=a=b" gives k="a=b".
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(key, value);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // A pair that fails to decode, such as "%zz", is logged and skipped, and the other
                // pairs are kept.
                SdkLog.warn("JPWebViewClient", "cannot decode " + pair, e);
            }
        }
        return params;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The load finished in time, so the pending timeout is cancelled.
        handler.removeCallbacks(timeoutTask);
        showSpinner(false);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // A failed load also cancels the timeout, so the error is not followed by a timeout for
        // the same load.
        handler.removeCallbacks(timeoutTask);
        showSpinner(false);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String scheme = Uri.parse(url).getScheme();
        try {
            // Returning true keeps the WebView from loading the command link itself.
            if ("ngcore".equals(scheme)) {
                handleCommand(view, url);
                return true;
            }
            // These schemes are left to the WebView by returning false.
            if ("http".equals(scheme) || "https".equals(scheme) || "about".equals(scheme) || "data".equals(scheme)) {
                return false;
            }
            handleExternalCommand(url);
            return true;
        } catch (SDKException e) {
            SdkLog.warn("JPWebViewClient", "cannot handle " + url, e);
            // A failed hook still returns true, so the WebView does not try to load the link.
            return true;
        }
    }

    private void handleCommand(WebView view, String url) throws SDKException {
        Uri uri = Uri.parse(url);
        String command = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", "");
        if (command.length() == 0 && uri.getHost() != null) {
            // "ngcore://<command>?..." names the command as its host.
            command = uri.getHost();
        }
        if ("show_close_button".equals(command)) {
            showCloseButton();
        } else if ("hide_close_button".equals(command)) {
            hideCloseButton();
        } else if ("point".equals(command)) {
            // The parameters come from the fragment, not the query, so "x=10&y=20" gives
            // handlePointCommand(10, 20).
            HashMap<String, String> p = parseParams(uri.getEncodedFragment());
            handlePointCommand(toInt(p.get("x")), toInt(p.get("y")));
        } else if ("session_response".equals(command)) {
            handleSessionResponseCommand(url);
        } else if ("token_update".equals(command)) {
            handleTokenUpdateCommand(url);
        } else if ("sso_login".equals(command)) {
            handleSsoLoginCommand(url);
        } else if ("login_cancel".equals(command)) {
            handleLoginCancelCommand(url);
        } else if ("purchase".equals(command)) {
            handlePurchaseCommand(url);
        } else if ("login_sdk_out".equals(command)) {
            handleLoginSdkOutCommand(url);
        } else {
            // Unknown names, including an empty command, fall through to here.
            handleGenericCommand(url);
        }
    }

    private static int toInt(String value) {
        try {
            // A missing or non-numeric value, null included, parses to 0, so "#x=5" gives the
            // point (5, 0).
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Any other command: handed to handleNgCommand with its parameters. */
    protected void handleGenericCommand(String url) throws SDKException {
        // UrlUtils.parseUrlToBundle reads the parameters from the whole URL, unlike the fragment
        // parsing used for point.
        handleNgCommand(webView, url, UrlUtils.parseUrlToBundle(url));
    }

    /** A command for the page's host; the base only logs it. */
    protected void handleNgCommand(WebView view, String url, Bundle params) throws SDKException {
        // Subclasses override this to act on their commands; without an override the command is
        // only logged.
        SdkLog.verbose("JPWebViewClient", "command: " + url);
    }

    protected abstract void showCloseButton();

    protected abstract void hideCloseButton();

    protected abstract void handlePointCommand(int x, int y) throws SDKException;

    protected abstract void handleSessionResponseCommand(String url) throws SDKException;

    protected abstract void handleTokenUpdateCommand(String url) throws SDKException;

    protected abstract void handleSsoLoginCommand(String url) throws SDKException;

    protected abstract void handleLoginCancelCommand(String url) throws SDKException;

    protected abstract void handlePurchaseCommand(String url) throws SDKException;

    protected abstract void handleLoginSdkOutCommand(String url) throws SDKException;

    protected abstract void handleExternalCommand(String url) throws SDKException;
}

/*
 * Runs page handling for an M7WebView. Every navigation the page asks for is reloaded through
 * WebViewUtil.loadUrlSafely and marked pending, so onPageStarted skips its history entry and
 * onPageFinished records the final URL; direct loads are recorded when they start. Load errors
 * show a bundled error page. SSL errors pass silently only when the server certificate equals the
 * bundled one; otherwise a dialog settles the handler through the three Ssl listener classes.
 */
package net.m777.town;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.M777Log;

public class AppWebViewClient extends WebViewClient {
    /**
     * Supplies the assets from which onReceivedSslError reads the bundled certificate.
     */
    Activity activity;

    /**
     * History, the error page and the clear-on-finish flag act on this view, not on the view
     * passed to each callback.
     */
    private final M7WebView webView;

    /**
     * The failing URL of the last load error.
     */
    private String errorDescription = "";

    /**
     * Set when a load was started from #shouldOverrideUrlLoading; the finished URL is then
     * added to the history.
     */
    private boolean redirectPending = false;

    /**
     * ConError is always exposed to page scripts; the WebViewClient interface is exposed only in
     * debuggable builds.
     */
    public AppWebViewClient(final Activity activity, final M7WebView webView) {
        this.activity = activity;
        this.webView = webView;

        webView.addJavascriptInterface(new ConErrorBridge(), "ConError");

        if (AppLauncher.isDebuggable()) {
            webView.addJavascriptInterface(new WebViewClientBridge(), "WebViewClient");
        }
    }

    protected boolean shouldLogDebug() {
        throw null;
    }

    private void logEvent(String msg) {
        M777Log.logDebug(this.getClass().getSimpleName() + "#(" + shouldLogDebug() + ") : " + msg);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        logEvent("doUpdateVisitedHistory:" + url + ", reload " + isReload);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        logEvent("onPageFinished() url:" + url);
        logEvent("pagetitle: " + view.getTitle());

        // A redirected load skipped its entry in onPageStarted, so the URL it settled on is
        // recorded here and the flag is reset for the next navigation.
        if (redirectPending) {
            webView.addHistory(url);
            redirectPending = false;
        }

        // The flag is one-shot: it is reset after one clean-up. clearHistory is WebView's own and
        // is not overridden in M7WebView, so that class's URL list stays.
        if(webView.isClearOnFinish()) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.setClearOnFinish(false);
        }
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        logEvent("onPageStarted()  Loaded url:" + url);

        super.onPageStarted(view, url, favicon);

        // Redirected loads are recorded in onPageFinished instead.
        if (!redirectPending) {
            webView.addHistory(url);
        }
    }

    @Override
    public void onReceivedError(
            WebView view, final int errorCode, final String description,
            final String failingUrl) {
        logEvent("ErrorCode:" + errorCode + " " + description);
        errorDescription = failingUrl;
        // The error asset goes through loadUrlSafely like any page, so onPageStarted records its
        // URL in the history.
        WebViewUtil.loadUrlSafely(webView, "file:///android_asset/internet_connection_error.html");
    }

    @Override
    public void onReceivedSslError(
            final WebView view, final SslErrorHandler handler, final SslError error) {
        final SslCertificate errCert = error.getCertificate();
        M777Log.logDebug("onReceivedSslError err cert:" + errCert.toString());
        Object obj;
        // Any failure opening or parsing the bundled certificate leaves obj null, which skips the
        // comparison and goes straight to the dialog.
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream in = activity.getResources().getAssets().open("nana/mb7.game.sp.mbga.jp.cer");
            try {
                obj = (X509Certificate) cf.generateCertificate(in);
            } finally {
                if (in != null)
                    in.close();
            }
        } catch (Exception e) {
            obj = null;
        }
        if (obj != null) {
            final X509Certificate x509Certificate = (X509Certificate) obj;
            final SslCertificate defCert = new SslCertificate(x509Certificate);
            M777Log.logDebug("onReceivedSslError def cert:" + defCert.toString());
            // Proceed without asking when the server presents the bundled certificate
            if (isSameCertificate(errCert, x509Certificate)) {
                M777Log.logDebug("onReceivedSslError certificate match.");
                handler.proceed();
                return;
            }
            M777Log.logDebug("onReceivedSslError certificate not match.");
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());
        alertDialogBuilder.setTitle("接続確認");
        alertDialogBuilder.setMessage(
                "SSL証明書が正しくないページに移行します。\n接続してもよろしいですか？");
        alertDialogBuilder.setPositiveButton("はい", new SslProceedListener(this, handler));
        alertDialogBuilder.setNegativeButton("いいえ", new SslCancelListener(this, handler));

        alertDialogBuilder.setOnKeyListener(new SslBackKeyListener(this, handler));

        AlertDialog alertDialog = alertDialogBuilder.create();
        // Outside touches are ignored, so the dialog ends only through a button or the back key,
        // each of which answers the handler.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Compares, byte for byte, the encoding that SslCertificate.saveState stores under
     * "x509-certificate" with the bundled certificate's encoding. A null certificate, a missing
     * entry or an encoding failure count as a mismatch.
     */
    private static boolean isSameCertificate(SslCertificate cert, X509Certificate expected) {
        if (cert == null) {
            return false;
        }
        Bundle state = SslCertificate.saveState(cert);
        byte[] actual = state != null ? state.getByteArray("x509-certificate") : null;
        try {
            return actual != null && Arrays.equals(actual, expected.getEncoded());
        } catch (CertificateEncodingException e) {
            return false;
        }
    }

    /**
     * Used from API 24 on. The flag is set after the load call; when view is an M7WebView its
     * loadUrl only posts the load, so the flag is in place before onPageStarted runs.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        String eventStr = "redirect request: " + request.getUrl().toString();
        logEvent(eventStr);
        WebViewUtil.loadUrlSafely(view, request.getUrl().toString());

        redirectPending = true;

        return true; // already loaded above
    }

    /**
     * Used before API 24, with the same steps as the request overload.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        String eventStr = "redirect: " + url;
        logEvent(eventStr);
        WebViewUtil.loadUrlSafely(view, url);

        redirectPending = true;

        return true; // already loaded above
    }

    // Empty objects registered as JavaScript interfaces in the constructor.
    private class ConErrorBridge {
    }

    private class WebViewClientBridge {
    }
}

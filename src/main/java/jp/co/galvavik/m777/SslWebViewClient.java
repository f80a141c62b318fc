/*
 * WebView client for the FAQ screen. An SSL error raises a confirm dialog whose two buttons and
 * back key choose between proceed and cancel. Navigating to one fixed root URL, over http or
 * https, closes the activity.
 */
package jp.co.galvavik.m777;

import android.app.AlertDialog;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SslWebViewClient extends WebViewClient {
    final FaqActivity activity;

    SslWebViewClient(FaqActivity faqActivity) {
        this.activity = faqActivity;
    }

    @Override // android.webkit.WebViewClient
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Asks whether to go on to the page with the certificate error; cancel closes the screen.
        AlertDialog dialog = new AlertDialog.Builder(webView.getContext())
                .setTitle("接続確認")
                .setMessage("SSL証明書が正しくないページに移行します。\n接続してもよろしいですか？")
                .setPositiveButton("はい", new SslProceedClickListener(this, sslErrorHandler))
                .setNegativeButton("いいえ", new SslCancelClickListener(this, sslErrorHandler))
                .setOnKeyListener(new SslKeyListener(this, sslErrorHandler))
                .create();
        // Touching outside must not close the dialog, because that would leave the SslErrorHandler
        // neither proceeded nor cancelled.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // Only exact matches, trailing slash included, trigger this. A path below the root, or the
        // root without its slash, does not.
        if ("http://game.example/".equals(str) || "https://game.example/".equals(str)) {
            webView.stopLoading();
            this.activity.finish();
        }
        // Always returns false, so the WebView keeps handling every URL itself, including a
        // matched one after stopLoading.
        return false;
    }
}

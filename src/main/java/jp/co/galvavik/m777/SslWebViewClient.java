package jp.co.galvavik.m777;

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
        // Only defers to the default WebViewClient handling of the SSL error.
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // Matches only these two exact URLs. Anything after the trailing slash, such as a path or
        // query, does not finish the activity.
        if ("http://game.example/".equals(str) || "https://game.example/".equals(str)) {
            webView.stopLoading();
            this.activity.finish();
        }
        return false;
    }
}

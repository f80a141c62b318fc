/*
 * Loads a URL into any WebView, running javascript: URLs as script on versions after 4.4 instead
 * of loading them.
 */
package net.m777.town;

import android.os.Build;
import android.webkit.URLUtil;
import android.webkit.WebView;

import jp.co.galvavik.m777.util.M777Log;

public class WebViewUtil {

    // javascript: URLs are run through evaluateJavascript on versions above 4.4
    public static void loadUrlSafely(WebView webView, String url) {
        M777Log.logInfo("WebViewUtil#loadUrl : " + url);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT &&
                URLUtil.isJavaScriptUrl(url)) {
            // Drops everything up to the first colon, so "javascript:foo()" becomes "foo()". The
            // null callback discards the result.
            String javascript = url.substring(url.indexOf(":") + 1);
            M777Log.logInfo("WebViewUtil#evaluateJavascript : " + javascript);
            webView.evaluateJavascript(javascript, null);
        } else {
            webView.loadUrl(url);
        }
    }
}

/*
 * WebView client for the shop that logs page starts, page finishes, errors and every navigation,
 * and keeps all navigation inside the same WebView. In debuggable builds it also dumps each
 * finished page's HTML to the debug log through a JavaScript bridge.
 */
package jp.co.galvavik.m777.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.M777Log;

@SuppressLint("JavascriptInterface")
public class ShopWebViewClient extends WebViewClient {
	public ShopWebViewClient (Context context, WebView webView) {
		if (AppLauncher.isDebuggable()) {
			// The bridge is registered under the same debuggable condition that onPageFinished
			// checks, so the injected script always has a WebViewClient object to call.
			webView.addJavascriptInterface(new WebViewClientBridge(), "WebViewClient");
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		M777Log.logDebug("onPageFinished()");
		M777Log.logDebug("pagetitle: " + view.getTitle());

		if (AppLauncher.isDebuggable()) {
			// Loading a javascript: URL runs the script in the current page, which hands the whole
			// document markup to WebViewClientBridge.viewSource.
			view.loadUrl("javascript:" +
				"window.WebViewClient.viewSource(" +
					"document.documentElement.outerHTML);");
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		M777Log.logDebug("onPageStarted()");
		M777Log.logDebug("LoadUrl:" + url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		M777Log.logDebug("ErrorCode:" + errorCode + " " + description);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		M777Log.logDebug("redirect: " + url);
		// Loading the URL here and returning true keeps every link inside this WebView; the new
		// load then passes through onPageStarted again.
		view.loadUrl(url);
		return true;
	}

	private class WebViewClientBridge {
		// Debug builds only: onPageFinished hands the page source here.
		@JavascriptInterface
		public void viewSource(String html) {
			M777Log.logDebug(html);
		}
	}
}

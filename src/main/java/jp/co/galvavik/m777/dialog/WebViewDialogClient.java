/*
 * Web view client for the dialog. It overrides the base client's shouldLogDebug hook to return
 * true.
 */
package jp.co.galvavik.m777.dialog;

import android.app.Activity;

import net.m777.town.AppWebViewClient;
import net.m777.town.M7WebView;

class WebViewDialogClient extends AppWebViewClient {
	final WebViewDialogFragment owner;

	WebViewDialogClient(WebViewDialogFragment owner, Activity parent, M7WebView webView) {
		super(parent, webView);
		this.owner = owner;
	}

	@Override
	protected boolean shouldLogDebug() {
		return true;
	}
}

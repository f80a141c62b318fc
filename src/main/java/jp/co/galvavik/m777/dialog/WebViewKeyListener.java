/*
 * Key handler for the web view dialog. It acts only on key-down events, using the shared web view
 * and worker.
 */
package jp.co.galvavik.m777.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

import net.m777.town.M7WebView;
import net.m777.town.jsinterface.JsWebViewWorker;

class WebViewKeyListener implements DialogInterface.OnKeyListener {
	final WebViewDialogFragment owner;
	final M7WebView webView;
	final JsWebViewWorker worker;

	WebViewKeyListener(WebViewDialogFragment owner, M7WebView webView, JsWebViewWorker worker) {
		this.owner = owner;
		this.webView = webView;
		this.worker = worker;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (event.getKeyCode()) {
			// Back steps through page history first; with no history left, the worker closes the
			// dialogs. Back and menu key-down events are consumed, while every other key and every
			// key-up event returns false.
			case KeyEvent.KEYCODE_BACK:
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					worker.dismissDialogs();
				}
				return true;
			case KeyEvent.KEYCODE_MENU:
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}
}

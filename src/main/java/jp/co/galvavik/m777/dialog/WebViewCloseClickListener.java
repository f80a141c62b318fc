/*
 * Close-button handler for the web view dialog. It closes through the shared worker's
 * dismissDialogs, not by dismissing the owner directly.
 */
package jp.co.galvavik.m777.dialog;

import android.view.View;

import net.m777.town.jsinterface.JsWebViewWorker;

class WebViewCloseClickListener implements View.OnClickListener {
	final WebViewDialogFragment owner;
	final JsWebViewWorker worker;

	WebViewCloseClickListener(WebViewDialogFragment owner, JsWebViewWorker worker) {
		this.owner = owner;
		this.worker = worker;
	}

	@Override
	public void onClick(View v) {
		worker.dismissDialogs();
	}
}

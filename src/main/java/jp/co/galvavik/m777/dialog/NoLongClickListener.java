/*
 * Long-press handler for the web view. It returns false, leaving the event unconsumed.
 */
package jp.co.galvavik.m777.dialog;

import android.view.View;

class NoLongClickListener implements View.OnLongClickListener {
	final WebViewDialogFragment owner;

	NoLongClickListener(WebViewDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}
}

/*
 * Retry handler for StatusDialog that passes the ErrorHandler's context and the ErrorInfo's
 * listener to the ErrorHandler's listener through selectEntry, then dismisses the dialog.
 */
package jp.co.galvavik.m777.dialog;

import android.view.View;

import jp.co.galvavik.m777.error.ErrorInfo;

class ExchangeClickListener implements View.OnClickListener {
	final StatusDialog dialog;
	final ErrorInfo exchange;
	ExchangeClickListener(StatusDialog dialog, ErrorInfo exchange) {
		this.dialog = dialog;
		this.exchange = exchange;
	}
	
	@Override
	public void onClick(View v) {
		dialog.state.getListener().selectEntry(dialog.state.getContext(), exchange.getListener());
		dialog.dismiss();
	}
}

/*
 * StatusDialog button handler that opens the Ralnevan logout dialog with a LogoutCompleteListener
 * that holds this listener, then dismisses the StatusDialog. The stored ErrorInfo lets that
 * callback show the same error again.
 */
package jp.co.galvavik.m777.dialog;

import android.view.View;

import com.ralnevan.android.Ralnevan;

import jp.co.galvavik.m777.error.ErrorInfo;

class LogoutClickListener implements View.OnClickListener {
	final StatusDialog dialog;
	final ErrorInfo exchange;

	LogoutClickListener(StatusDialog dialog, ErrorInfo exchange) {
		this.dialog = dialog;
		this.exchange = exchange;
	}

	@Override
	public void onClick(View v) {
		Ralnevan.showLogoutDialog(new LogoutCompleteListener(this));
		dialog.dismiss();
	}
}

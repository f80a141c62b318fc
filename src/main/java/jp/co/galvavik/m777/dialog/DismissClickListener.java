/*
 * Click handler for ErrorDialogFragment's button: it dismisses the dialog first, then exits the
 * app.
 */
package jp.co.galvavik.m777.dialog;

import android.view.View;

import jp.co.galvavik.m777.util.AppLauncher;

class DismissClickListener implements View.OnClickListener {
	final ErrorDialogFragment owner;

	DismissClickListener(ErrorDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.dismiss();
		AppLauncher.exitApplication2();
	}
}

/*
 * Button handler for InternalErrorDialogFragment: it dismisses the dialog, then exits the app.
 */
package jp.co.galvavik.m777.dialog;

import android.view.View;

import jp.co.galvavik.m777.util.AppLauncher;

class ErrorDismissListener implements View.OnClickListener {
	final InternalErrorDialogFragment owner;

	ErrorDismissListener(InternalErrorDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.dismiss();
		AppLauncher.exitApplication2();
	}
}

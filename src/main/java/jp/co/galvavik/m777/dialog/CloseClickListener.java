/*
 * StatusDialog button handler that calls AppLauncher.exitApplication2 and then dismisses the
 * dialog, in that order.
 */
package jp.co.galvavik.m777.dialog;

import android.view.View;

import jp.co.galvavik.m777.util.AppLauncher;

class CloseClickListener implements View.OnClickListener {
	final StatusDialog dialog;
	CloseClickListener(StatusDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		AppLauncher.exitApplication2();
		dialog.dismiss();
	}
}

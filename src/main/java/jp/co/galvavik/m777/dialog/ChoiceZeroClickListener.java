/*
 * Click listener that reports choice index 0 to the owning DefaultDialogFragment through
 * onButtonClicked, whichever view was clicked.
 */
package jp.co.galvavik.m777.dialog;

import android.view.View;

class ChoiceZeroClickListener implements View.OnClickListener {
	final DefaultDialogFragment dialog;
	ChoiceZeroClickListener(DefaultDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.onButtonClicked(0);
	}
}

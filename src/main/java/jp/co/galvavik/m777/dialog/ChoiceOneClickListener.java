/*
 * Click listener that reports choice index 1 to the owning DefaultDialogFragment through
 * onButtonClicked, whichever view was clicked.
 */
package jp.co.galvavik.m777.dialog;

import android.view.View;

class ChoiceOneClickListener implements View.OnClickListener {
	final DefaultDialogFragment dialog;
	ChoiceOneClickListener(DefaultDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.onButtonClicked(1);
	}
}

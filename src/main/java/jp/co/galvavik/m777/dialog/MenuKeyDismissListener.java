/*
 * Dismisses the action menu when the menu key is pressed and consumes that event; other keys pass
 * through.
 */
package jp.co.galvavik.m777.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MenuKeyDismissListener implements DialogInterface.OnKeyListener {
	final ActionDialogFragment fragment;

	MenuKeyDismissListener(ActionDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only the down event matches, so the following up event is not consumed here.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			this.fragment.dismiss();
			return true;
		}
		return false;
	}
}

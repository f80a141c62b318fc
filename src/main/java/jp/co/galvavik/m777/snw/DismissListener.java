/*
 * Dismiss listener tied to an SnwGameFragment; dismissing the dialog does nothing.
 */
package jp.co.galvavik.m777.snw;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
	final SnwGameFragment screen;

	DismissListener(SnwGameFragment screen) {
		this.screen = screen;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}

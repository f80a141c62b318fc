package jp.co.galvavik.m777.snw;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
	final SnwFragment2 screen;

	DismissListener(SnwFragment2 screen) {
		this.screen = screen;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}

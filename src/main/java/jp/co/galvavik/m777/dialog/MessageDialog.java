/*
 * Builds an error-styled dialog with the given title and message and two vertical buttons,
 * reporting under code 11000. The target fragment is set only when one is passed, so a null target
 * is accepted.
 */
package jp.co.galvavik.m777.dialog;

import android.support.v4.app.Fragment;

public class MessageDialog extends DefaultDialogFragment {

	public static MessageDialog newInstance(Fragment target, String title, String message) {
		MessageDialog dlg = new MessageDialog();
		if (target != null) {
			dlg.setTargetFragment(target, 11000);
		}
		dlg.setTitle(title);
		dlg.setMessage(message);
        dlg.setButtonTextSize(22);
		dlg.setPositiveText("設定画面へ");
		dlg.setNegativeText("終了する");
		dlg.setButtonsVertical();
		dlg.setError();
		dlg.ensureArguments();
		return dlg;
	}
	
	@Override
	public int getDefaultCallbackId() {
		return 11000;
	}
}

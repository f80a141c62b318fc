/*
 * Two-button dialog, stacked vertically: "再確認" at text size 22 and "許可しない". It reports under
 * defaultId.
 */
package jp.co.galvavik.m777.dialog;

import android.support.v4.app.Fragment;

public class ReconfirmDialogFragment extends DefaultDialogFragment {
	public static final int defaultId = 3000;

	public static ReconfirmDialogFragment newInstance(Fragment target, String title, String message) {
		ReconfirmDialogFragment fragment = new ReconfirmDialogFragment();
		// The target is optional. With null, the dialog is built without a target or request code.
		if (target != null) {
			fragment.setTargetFragment(target, defaultId);
		}

		fragment.setTitle(title);
		fragment.setMessage(message);
		fragment.setPositiveText("再確認");
		fragment.setButtonTextSize(22);
		fragment.setNegativeText("許可しない");
		fragment.setButtonsVertical();
		fragment.ensureArguments();
		return fragment;
	}

	@Override
	public int getDefaultCallbackId() {
		return defaultId;
	}
}

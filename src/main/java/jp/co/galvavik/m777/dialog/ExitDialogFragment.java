/*
 * Error-styled dialog with the caller's title and message and one "終了" button. It reports to its
 * target under defaultId.
 */
package jp.co.galvavik.m777.dialog;

import android.support.v4.app.Fragment;

public class ExitDialogFragment extends DefaultDialogFragment {
	public static final int defaultId = 8001;

	public static ExitDialogFragment newInstance(Fragment target, String title, String message) {
		final ExitDialogFragment fragment = new ExitDialogFragment();
		// The target is optional. With null, no target or request code is set.
		if (target != null) {
			fragment.setTargetFragment(target, defaultId);
		}

		fragment.setTitle(title);
		fragment.setMessage(message);
		fragment.setPositiveText("終了");
		fragment.setError();
		fragment.ensureArguments();
		return fragment;
	}

	@Override
	public int getDefaultCallbackId() {
		return defaultId;
	}
}

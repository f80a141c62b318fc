/*
 * Plain message dialog with one "OK" button. It reports to its target under defaultId.
 */
package jp.co.galvavik.m777.dialog;

import android.support.v4.app.Fragment;

public class OkDialogFragment extends DefaultDialogFragment {
	public static final int defaultId = 1010;

	public static OkDialogFragment newInstance(Fragment target, String title, String message) {
		final OkDialogFragment fragment = new OkDialogFragment();
		// The target is optional. Without one, no request code is attached.
		if (target != null) {
			fragment.setTargetFragment(target, defaultId);
		}

		fragment.setTitle(title);
		fragment.setMessage(message);
		fragment.setPositiveText("OK");
		fragment.ensureArguments();

		return fragment;
	}

	@Override
	public int getDefaultCallbackId() {
		return defaultId;
	}
}

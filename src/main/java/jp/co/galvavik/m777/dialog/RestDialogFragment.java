package jp.co.galvavik.m777.dialog;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

public class RestDialogFragment extends DefaultDialogFragment {
	private DialogInterface.OnCancelListener cancelListener;

	public static RestDialogFragment newInstance(Fragment target) {
		final RestDialogFragment fragment = new RestDialogFragment();
		// The request code and the callback id are both 1070. Keep them equal when changing either
		// one.
		fragment.setTargetFragment(target, 1070);
		fragment.setTitle("休憩しますか？");
		fragment.setMessage("休憩時間は２０分です。\n２０分を超えると遊技台から離れます。");
		fragment.setPositiveText("はい");
		fragment.setNegativeText("いいえ");
		fragment.ensureArguments();

		return fragment;
	}

	public void setCancelListener(DialogInterface.OnCancelListener listener) {
		this.cancelListener = listener;
	}

	@Override
	public int getDefaultCallbackId() {
		return 1070;
	}

	/**
	 * Cancelling forwards to the listener given to setCancelListener, if one is set. It is not kept
	 * when the dialog is re-created.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (cancelListener != null) {
			cancelListener.onCancel(dialog);
		}
	}

}

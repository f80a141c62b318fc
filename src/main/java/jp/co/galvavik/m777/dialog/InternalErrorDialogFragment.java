/*
 * Fixed-text internal error dialog with one button. After the base setup, that button is rewired
 * to ErrorDismissListener, so a tap dismisses the dialog and ends the app.
 */
package jp.co.galvavik.m777.dialog;

import android.app.Dialog;
import android.os.Bundle;

import jp.co.galvavik.m777.ViewIds;

public class InternalErrorDialogFragment extends DefaultDialogFragment {
	public static InternalErrorDialogFragment newInstance() {
		final InternalErrorDialogFragment fragment = new InternalErrorDialogFragment();
		fragment.setTitle("アプリ内内部エラー");
		fragment.setMessage("アプリ内で想定外のエラーが発生しました。");
		fragment.setPositiveText("終了");
		fragment.ensureArguments();
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Dialog dialog = getDialog();
		// Set after super.onActivityCreated so the button exists. It replaces the base handler on
		// the positive button.
		dialog.findViewById(ViewIds.positiveButton).setOnClickListener(new ErrorDismissListener(this));
	}
}

/*
 * Builds a storage error dialog whose text is fixed in newInstance. After the base setup, the
 * dialog's positive button handler is replaced, so a tap dismisses the dialog and ends the app.
 */
package jp.co.galvavik.m777.dialog;

import android.app.Dialog;
import android.os.Bundle;

import jp.co.galvavik.m777.ViewIds;

/**
 * Storage-access error dialog with one "終了" button, built by newInstance. Its callback id is
 * 8010.
 */
public class ErrorDialogFragment extends DefaultDialogFragment {
	@Override
	public int getDefaultCallbackId() {
		return 8010;
	}

	public static ErrorDialogFragment newInstance() {
		final ErrorDialogFragment fragment = new ErrorDialogFragment();
		fragment.setTitle("ストレージアクセスエラー");
		fragment
			.setMessage("ストレージへのアクセスに失敗しました。\nアプリの継続動作が困難な為アプリを終了します。\n\nストレージの状態をご確認いただいてから再度アプリを起動してください。");
		fragment.setPositiveText("終了");
		fragment.setError();
		fragment.ensureArguments();
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Dialog dialog = getDialog();
		// Runs after super.onActivityCreated, so the dialog and its positive button already exist.
		// This listener takes the place of whatever the base class installed on that button.
		dialog.findViewById(ViewIds.positiveButton).setOnClickListener(new DismissClickListener(this));
	}
}

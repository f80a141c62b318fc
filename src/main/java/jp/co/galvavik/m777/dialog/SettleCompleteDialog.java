/*
 * Builds the dialog shown once settlement completes, reporting under code 1081, and stores the
 * given url in its arguments under the key "url".
 */
package jp.co.galvavik.m777.dialog;

import android.support.v4.app.Fragment;

import jp.co.galvavik.m777.util.GameConfig;

public class SettleCompleteDialog extends DefaultDialogFragment {

	public static SettleCompleteDialog newInstance(Fragment target, String url) {

		SettleCompleteDialog dlg = new SettleCompleteDialog();
		dlg.setTargetFragment(target, 1081);
		String title = "精算が完了しました";

		dlg.setTitle(title);
		dlg.setPositiveText("結果を見に行く");
		dlg.setNegativeText("ログアウトする");
		dlg.setButtonsVertical();
		dlg.setButtonMargin(6);
		// The neutral choice exists only when isWithinBusinessHours(30) is true, so outside that
		// window only two buttons appear.
		if (GameConfig.isWithinBusinessHours(30)) {
			dlg.setNeutralText("遊技していたフロアへ行く");
		}
		dlg.ensureArguments();
		dlg.getArguments().putString("url", url);

		return dlg;
	}
	@Override
	public int getDefaultCallbackId() {
		return 1081;
	}
}

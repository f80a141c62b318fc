/*
 * Builds the dialog shown after the player takes a break, with request code 1080, a title, a
 * message and at least two vertical buttons.
 */
package jp.co.galvavik.m777.dialog;

import android.support.v4.app.Fragment;

import jp.co.galvavik.m777.util.GameConfig;

public class RestDialog extends DefaultDialogFragment {

	public static RestDialog newInstance(Fragment target) {

		RestDialog dlg = new RestDialog();
		dlg.setTargetFragment(target, 1080);
		String title = "休憩しました";
		String message = "休憩時間は２０分です。\n"
					+ "２０分以内に戻ってこられませんと現在の席から離席扱いとなります。";

		dlg.setTitle(title);
		dlg.setMessage(message);
		dlg.setPositiveText("アイテムSHOPへ");
		dlg.setNegativeText("マイハウスへ");
		dlg.setButtonsVertical();
		dlg.setButtonMargin(6);
		// A third, neutral choice is added only when GameConfig.isWithinBusinessHours(30) returns
		// true; otherwise the dialog has just its positive and negative buttons.
		if (GameConfig.isWithinBusinessHours(30)) {
			dlg.setNeutralText("遊技中のフロアへ");
		}

		dlg.ensureArguments();
		return dlg;
	}
	@Override
	public int getDefaultCallbackId() {
		return 1080;
	}
}

/*
 * Dialog for a coin shortage. create stores the shortage amount in the arguments with a custom
 * content layout and three hinted buttons. After the base setup, onActivityCreated reads the
 * amount back into the layout's SegView. Results go to the target under 1041.
 */
package jp.co.galvavik.m777.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import jp.co.galvavik.m777.LayoutIds;
import jp.co.galvavik.m777.ViewIds;

import net.m777.town.SegView;

public class ShortageDialogFragment extends DefaultDialogFragment {
	/**
	 * Named create rather than newInstance. The target is not null-checked, and shortageMedal is
	 * saved as the "dollar" argument.
	 */
	public static ShortageDialogFragment create(Fragment target, int shortageMedal) {
		final ShortageDialogFragment fragment = new ShortageDialogFragment();
		fragment.setTargetFragment(target, 1041);
		fragment.setTitle("モバドル不足");
		fragment.setMessage("      モバドル不足で交換できません      ");
		fragment.setContentLayout(LayoutIds.shortageContent);
		fragment.setButtonsVertical();
		fragment.setButtonMargin(6);
		fragment.setPositiveText("アイテムショップへ");
		fragment.setPositiveHint("遊技を休憩してアイテムショップへ移ります\nガチャチケットを購入してモバドルを入手できます");
		fragment.setNeutralText("精算する");
		fragment.setNeutralHint("遊技を終了して退席後、精算ページへ移ります");
		fragment.setNegativeText("閉じる");
		fragment.ensureArguments();
		fragment.getArguments().putInt("dollar", shortageMedal);

		return fragment;
	}

	@Override
	public int getDefaultCallbackId() {
		return 1041;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Dialog dialog = getDialog();

		// Reads the value saved by create. It returns 0 if the key is missing.
		int dollar = getArguments().getInt("dollar");

		SegView subtitle = (SegView) dialog.findViewById(ViewIds.dollarSegView);
		// Widened to long for SegView.setValue. The view comes from the shortageContent layout set
		// in create.
		subtitle.setValue((long) dollar);
	}
}

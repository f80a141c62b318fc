/*
 * Asks whether to rest and move to a given MenuPart. The part's name is used in every text, and
 * its scheme and url go into the arguments. Buttons are stacked vertically and it reports under
 * 1082.
 */
package jp.co.galvavik.m777.dialog;

import android.support.v4.app.Fragment;

import jp.co.galvavik.m777.gadget.MenuPart;

public class MoveDialogFragment extends DefaultDialogFragment {
	public static MoveDialogFragment newInstance(Fragment target, MenuPart part) {
		final MoveDialogFragment fragment = new MoveDialogFragment();
		// Same id as getDefaultCallbackId. Unlike the optional-target dialogs, target and part are
		// used unchecked here.
		fragment.setTargetFragment(target, 1082);

		final String partName = part.getName();
		fragment.setTitle(partName + "移動確認");
		fragment.setMessage("遊技を休憩して" + partName + "へ移動しますか？\n(休憩時間は２０分です)");
		fragment.setPositiveText(partName + "へ移動する");
		fragment.setPositiveHint("休憩通信後に" + partName + "に移動します");
		fragment.setNegativeText("移動しない");
		fragment.setButtonsVertical();
		fragment.setButtonMargin(6);
		fragment.ensureArguments();
		// Kept in the arguments bundle, so they survive re-creation along with the fragment.
		fragment.getArguments().putString("scheme", part.getScheme());
		fragment.getArguments().putString("url", part.getUrl());

		return fragment;
	}

	@Override
	public int getDefaultCallbackId() {
		return 1082;
	}
}

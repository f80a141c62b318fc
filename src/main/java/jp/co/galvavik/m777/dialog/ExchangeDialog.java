/*
 * Builds a confirmation dialog that offers to exchange a payout for medals in slot mode, or for
 * balls otherwise, and reports to the target fragment under request code 1040. newInstance sets
 * the title, the message, the vertical choice buttons with their hints and the content layout, and
 * stores the PlayerState in the arguments. onActivityCreated reads that state back and shows the
 * player's dollar amount in a SegView.
 */
package jp.co.galvavik.m777.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import jp.co.galvavik.m777.GameMode;
import jp.co.galvavik.m777.LayoutIds;
import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.state.BallExchange;
import jp.co.galvavik.m777.state.PlayerState;

import net.m777.town.SegView;

public class ExchangeDialog extends DefaultDialogFragment {

	public static ExchangeDialog newInstance(Fragment target,
			PlayerState state, BallExchange status, boolean auto) {
		ExchangeDialog dlg = new ExchangeDialog();
		// This request code equals the value getDefaultCallbackId returns.
		dlg.setTargetFragment(target, 1040);
		String unit;
		if (GameMode.isSlot()) {
			dlg.setTitle("メダル交換");
			dlg.setMessage(status.getPayout() + "M$をメダル(" + status.getBallCount()
					+ "枚)へ交換しますか？");
			unit = "メダル";
		} else {
			dlg.setTitle("玉交換");
			dlg.setMessage(status.getPayout() + "M$を玉(" + status.getBallCount()
					+ "玉)へ交換しますか？");
			unit = "玉";
		}

		dlg.setContentLayout(LayoutIds.exchangeContent);
		dlg.setButtonsVertical();
		dlg.setButtonMargin(6);
		dlg.setPositiveText("自動で交換する");
		dlg.setPositiveHint(unit + "が無くなる毎に自動で交換します");
		dlg.setNeutralText("はい");
		dlg.setNeutralHint(unit + "が無くなる毎に交換確認を表示します");
		// When auto is true, no negative text is set, so only the positive and neutral choices are
		// configured.
		if (!auto) {
			dlg.setNegativeText("いいえ");
			dlg.setNegativeHint(unit + "に交換しません");
		}
		// The arguments bundle must exist before the state is stored in it on the next line.
		dlg.ensureArguments();
		dlg.getArguments().putSerializable("state", state);
		return dlg;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Dialog dialog = getDialog();
		Bundle args = getArguments();
		PlayerState state = (PlayerState) args.getSerializable("state");
		// dollarSeg is looked up in the dialog's view tree, so the content layout set in
		// newInstance has to contain it.
		SegView seg = ((SegView) dialog.findViewById(ViewIds.dollarSeg));
		seg.setValue(state.getDollar());

	}

	@Override
	public int getDefaultCallbackId() {
		return 1040;
	}
}

/*
 * Builds a yes/no dialog that confirms settling and quitting, reporting under code 1071. When
 * fromShort is true it uses the shorter message, and the flag is also stored in the arguments
 * under "fromShort".
 */
package jp.co.galvavik.m777.dialog;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

public class SettleQuitDialog extends DefaultDialogFragment {

	public static SettleQuitDialog newInstance(Fragment target, boolean fromShort) {

		SettleQuitDialog dlg = new SettleQuitDialog();
		dlg.setTargetFragment(target, 1071);
		String title = "精算しますか？";
		String message = "獲得した出玉を精算して遊技を終了します。";
		if (fromShort) {
			message = "精算して遊技を終了します。";
		}
		dlg.setTitle(title);
		dlg.setMessage(message);
		dlg.setPositiveText("はい");
		dlg.setNegativeText("いいえ");
		dlg.ensureArguments();
		dlg.getArguments().putBoolean("fromShort", fromShort);
		return dlg;
	}
	

    /**
     * Together with the no-op setCancelListener below, cancelling this dialog triggers no callback
     * from this class, whatever listener a caller tries to set.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // 何もせず、親クラスのonCancelを実行しない
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        // 何もしない
    }

	@Override
	public int getDefaultCallbackId() {
		return 1071;
	}
}

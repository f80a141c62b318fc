/*
 * Handles the result of a menu dialog in BaseGameFragment: the shop button either requests a total
 * record, which later relaunches the activity, or opens ItemShopActivity; the quit button shows
 * SettleQuitDialog; the resume button re-enables touch.
 */
package jp.co.galvavik.m777;

import android.content.Intent;
import android.os.Handler;

import jp.co.galvavik.m777.debug.DialogCallback;
import jp.co.galvavik.m777.dialog.DefaultDialogFragment;
import jp.co.galvavik.m777.dialog.SettleQuitDialog;
import jp.co.galvavik.m777.shop.ItemShopActivity;

class MenuDialogListener extends DialogCallback {
    final BaseGameFragment owner;

    MenuDialogListener(BaseGameFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onDialogResult(DefaultDialogFragment dialogFragment, int index) {
        if (isShopButton(index)) {
            if (owner.hasItemShop()) {
                // The Handler binds to the calling thread's looper, and PrefsSavedCallback posts
                // the relaunch through it so that work comes back to this thread.
                Handler handler = new Handler();
                StartActivity activity = (StartActivity) owner.getActivity();
                activity.getDataCallback().requestTotalRecord(new PrefsSavedCallback(this, handler));
            } else {
                // The dollar amount is cast to int for the extra, and 105 is the request code the
                // shop result returns with.
                Intent intent = new Intent(owner.getActivity(), ItemShopActivity.class)
                        .putExtra("mobadollar", (int) owner.userState.getDollar());
                owner.startActivityForResult(intent, 105);
            }
        }

        if (isQuitButton(index)) {
            SettleQuitDialog
                    .newInstance(owner, true)
                    .show(owner.getActivity().getSupportFragmentManager(), "dialog");
        }

        if (isResumeButton(index)) {
            owner.setTouchable(true);
        }

        // The three checks are separate ifs, each tested against the same index, and true is
        // returned for every button.
        return true;
    }
}

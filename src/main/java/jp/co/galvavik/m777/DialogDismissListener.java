/*
 * When the move dialog closes, calls setTouchable(true) on the fragment reached through the
 * runnable that showed it.
 */
package jp.co.galvavik.m777;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    DialogDismissListener(ShowMoveDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.source.fragment.setTouchable(true);
    }

    final ShowMoveDialogRunnable owner;

}

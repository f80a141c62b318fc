/*
 * Runs when the no-item dialog closes and re-enables touch on the game fragment, reached through
 * the runnable's owner.
 */
package jp.co.galvavik.m777;

import android.content.DialogInterface;

class DialogDismissRefreshListener implements DialogInterface.OnDismissListener {
    final NoItemDialogRunnable owner;

    DialogDismissRefreshListener(NoItemDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.owner.setTouchable(true);
    }
}

/*
 * Disables touch on the fragment reached through ShowDialogFunction, then shows a SettleQuitDialog
 * for it under the tag dialog.
 */
package jp.co.galvavik.m777;

import android.support.v4.app.FragmentManager;

import jp.co.galvavik.m777.dialog.SettleQuitDialog;

class DialogShowRunnable implements Runnable {

    final ShowDialogFunction owner;

    DialogShowRunnable(ShowDialogFunction owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // タッチは抑止しておく
        this.owner.owner.setTouchable(false);

        FragmentManager fm = this.owner.owner.getActivity().getSupportFragmentManager();

        SettleQuitDialog dialog = SettleQuitDialog.newInstance(this.owner.owner, false);
        // Without this listener, cancelling the dialog would leave the fragment untouchable.
        dialog.setCancelListener(new CancelStateListener(this));
        dialog.show(fm, "dialog");
    }

}

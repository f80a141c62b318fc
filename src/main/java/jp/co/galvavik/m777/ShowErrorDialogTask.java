/*
 * Runnable that shows a new InternalErrorDialogFragment through the fragment's activity.
 */
package jp.co.galvavik.m777;

import android.support.v4.app.FragmentManager;

import jp.co.galvavik.m777.dialog.InternalErrorDialogFragment;

class ShowErrorDialogTask implements Runnable {
    final BaseGameFragment owner;

    ShowErrorDialogTask(BaseGameFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Uses the support FragmentManager; the tag error_dialog differs from the dialog tag used
        // by the other dialog tasks.
        FragmentManager fm = owner.getActivity().getSupportFragmentManager();
        // ERRORダイアログを表示する
        InternalErrorDialogFragment.newInstance().show(fm, "error_dialog");
    }
}

/*
 * Shows an OK dialog saying the user has no items, and re-enables touch on the fragment once the
 * dialog is dismissed.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.dialog.DefaultDialogFragment;

class NoItemDialogRunnable implements Runnable {
    final BaseGameFragment owner;

    NoItemDialogRunnable(BaseGameFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DefaultDialogFragment dialog = DefaultDialogFragment.create(owner, 1032);
        dialog.setTitle("アイテムを持っていません");
        dialog.setPositiveText("OK");
        dialog.ensureArguments();
        dialog.show(owner.getActivity().getSupportFragmentManager(), "dialog");
        // The dismiss listener is attached after show; touch comes back through
        // DialogDismissRefreshListener.
        dialog.setOnDismissListener(new DialogDismissRefreshListener(this));
    }
}

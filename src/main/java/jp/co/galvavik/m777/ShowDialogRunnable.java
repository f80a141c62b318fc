/*
 * Sets the StartActivity's finish-on-pause flag before showing a RestDialog for the fragment, so
 * the flag is already in place once the dialog appears.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.dialog.RestDialog;

class ShowDialogRunnable implements Runnable {
    final ShowLoadingDialogCallback owner;

    ShowDialogRunnable(ShowLoadingDialogCallback showLoadingDialogCallback) {
        this.owner = showLoadingDialogCallback;
    }

    @Override
    public void run() {
        ((StartActivity) this.owner.mainFragment.getActivity()).setFinishOnPause(true);
        RestDialog.newInstance(this.owner.mainFragment).show(this.owner.mainFragment.getActivity().getSupportFragmentManager(), "dialog");
    }
}

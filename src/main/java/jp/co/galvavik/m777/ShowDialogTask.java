/*
 * Runnable that shows a RestDialogFragment built from owner.owner in that object's activity, with
 * a NestedCancelListener attached.
 */
package jp.co.galvavik.m777;

import android.support.v4.app.FragmentManager;

import jp.co.galvavik.m777.dialog.RestDialogFragment;

class ShowDialogTask implements Runnable {
    final ShowRestDialogFunction owner;

    ShowDialogTask(ShowRestDialogFunction owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FragmentManager fm = owner.owner.getActivity().getSupportFragmentManager();
        RestDialogFragment dialog = RestDialogFragment.newInstance(owner.owner);
        // The cancel listener is set before show, so it is in place from the moment the dialog can
        // first be cancelled.
        dialog.setCancelListener(new NestedCancelListener(this));
        dialog.show(fm, "dialog");
    }
}

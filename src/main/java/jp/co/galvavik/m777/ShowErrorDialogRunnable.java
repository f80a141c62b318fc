/*
 * Shows a new ErrorDialogFragment in the main fragment's activity under the tag "error_dialog",
 * apart from the "dialog" tag the other dialogs here use.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.dialog.ErrorDialogFragment;

class ShowErrorDialogRunnable implements Runnable {
    final ParlorBaseAccessor accessor;

    ShowErrorDialogRunnable(ParlorBaseAccessor parlorBaseAccessor) {
        this.accessor = parlorBaseAccessor;
    }

    @Override
    public void run() {
        ErrorDialogFragment.newInstance().show(this.accessor.mMainFragment.getActivity().getSupportFragmentManager(), "error_dialog");
    }
}

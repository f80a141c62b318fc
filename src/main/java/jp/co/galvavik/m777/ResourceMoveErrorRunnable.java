/*
 * Runs when a resource move fails. A paused activity exits with no dialog. Otherwise the progress
 * dialog is closed and an ErrorDialogFragment is shown.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.dialog.ErrorDialogFragment;
import jp.co.galvavik.m777.util.M777Log;

class ResourceMoveErrorRunnable implements Runnable {

    final GameLoadingFragment fragment;

    ResourceMoveErrorRunnable(GameLoadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        M777Log.logDebug("doResourceMove#moveErrorCallback.");
        if (((M777Activity) this.fragment.getActivity()).isPaused()) {
            // ポーズ中はエラーダイアログなど出さない
            this.fragment.exitApp();
        } else {
            // runNextTask is not called on this path, so the loading chain stops at the error
            // dialog.
            this.fragment.dismissProgressDialog();
            ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance();
            errorDialogFragment.show(this.fragment.getActivity().getSupportFragmentManager(), "error_dialog");
        }
    }

}

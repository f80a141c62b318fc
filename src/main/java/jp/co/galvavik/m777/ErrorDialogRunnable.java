/*
 * Posted to the loading fragment's handler when StartMainRunnable catches an exception. It logs
 * the exception, then shows the internal error dialog through the activity reached via the start
 * runnable's executor.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.dialog.InternalErrorDialogFragment;
import jp.co.galvavik.m777.util.M777Log;

class ErrorDialogRunnable implements Runnable {
    final Exception exception;
    final StartMainRunnable startRunnable;

    ErrorDialogRunnable(StartMainRunnable startMainRunnable, Exception exc) {
        this.startRunnable = startMainRunnable;
        this.exception = exc;
    }

    @Override // java.lang.Runnable
    public void run() {
        M777Log.logException(this.exception);
        // The dialog is tagged error_dialog in the support fragment manager, and getActivity()
        // must still return the activity when this runs.
        InternalErrorDialogFragment.newInstance().show(this.startRunnable.executor.fragment.getActivity().getSupportFragmentManager(), "error_dialog");
    }
}

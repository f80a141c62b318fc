/*
 * Dialog result handler that re-enables touch on the BaseGameFragment, then forwards the close to
 * the fragment's dismiss listener if one is set.
 */
package jp.co.galvavik.m777;

import android.content.DialogInterface;

import jp.co.galvavik.m777.debug.DialogCallback;
import jp.co.galvavik.m777.dialog.DefaultDialogFragment;

class ConfirmDialogListener extends DialogCallback {
    final BaseGameFragment owner;

    ConfirmDialogListener(BaseGameFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onDialogResult(DefaultDialogFragment dialog, int buttons) {
        owner.setTouchable(true);

        DialogInterface.OnDismissListener callback = owner.getDismissListener();
        // The underlying Dialog is passed on, and a null listener is simply skipped; true is
        // returned either way.
        if (callback != null) callback.onDismiss(dialog.getDialog());

        return true;
    }
}

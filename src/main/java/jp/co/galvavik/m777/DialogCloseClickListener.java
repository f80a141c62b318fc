/*
 * Click listener for the confirm dialog fragment. It dismisses the Dialog given at construction,
 * whichever view fired the click.
 */
package jp.co.galvavik.m777;

import android.app.Dialog;
import android.view.View;

class DialogCloseClickListener implements View.OnClickListener {
    final HostSelectFragment.ConfirmDialogFragment owner;
    final Dialog dialog;

    DialogCloseClickListener(HostSelectFragment.ConfirmDialogFragment owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * When the attached dialog is cancelled, re-enables touch on the object reached through
 * ShowDialogTask's owner chain.
 */
package jp.co.galvavik.m777;

import android.content.DialogInterface;

class NestedCancelListener implements DialogInterface.OnCancelListener {

    final ShowDialogTask owner;

    NestedCancelListener(ShowDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.owner.owner.setTouchable(true);
    }

}

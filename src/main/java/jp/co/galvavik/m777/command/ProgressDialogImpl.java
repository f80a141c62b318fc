/*
 * Progress dialog that tells M777Activity a dialog is showing when it starts, and that none is
 * showing when it stops.
 */
package jp.co.galvavik.m777.command;

import android.app.ProgressDialog;
import android.content.Context;

import jp.co.galvavik.m777.M777Activity;

class ProgressDialogImpl extends ProgressDialog {
    final ProgressHandler owner;

    ProgressDialogImpl(ProgressHandler owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public final void onStart() {
        M777Activity.setDialogShowing(true);
    }

    @Override
    public final void onStop() {
        M777Activity.setDialogShowing(false);
    }
}

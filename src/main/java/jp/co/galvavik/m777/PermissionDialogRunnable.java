/*
 * Shows the storage-permission request dialog through the activity's fragment manager.
 */
package jp.co.galvavik.m777;

import android.support.v4.app.FragmentManager;

import jp.co.galvavik.m777.dialog.ReconfirmDialogFragment;

class PermissionDialogRunnable implements Runnable {

    final StartActivity activity;
    final FragmentManager manager;

    PermissionDialogRunnable(StartActivity activity, FragmentManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public void run() {
        FragmentManager fm = this.activity.getSupportFragmentManager();
        // The first fragment held by the given manager becomes the dialog's target. That list must
        // hold at least one fragment, or get(0) throws.
        ReconfirmDialogFragment dialog = ReconfirmDialogFragment.newInstance(
                this.manager.getFragments().get(0),
                "データアクセス許可のお願い",
                "アプリのデータにアクセスする為に [ 権限：ストレージ ] の許可が必要となります。");
        dialog.show(fm, "permission_dialog");
    }

}

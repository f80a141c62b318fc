/*
 * Shows a MessageDialog through the activity's fragment manager. It says the app cannot start
 * without storage access and points the user to the app settings.
 */
package jp.co.galvavik.m777;

import android.support.v4.app.FragmentManager;

import jp.co.galvavik.m777.dialog.MessageDialog;

class PermissionErrorRunnable implements Runnable {

    final StartActivity activity;
    final FragmentManager manager;

    PermissionErrorRunnable(StartActivity activity, FragmentManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public void run() {
        FragmentManager fm = this.activity.getSupportFragmentManager();
        // The first fragment in the given manager is passed as the dialog's target. As in
        // PermissionDialogRunnable, that list must not be empty for get(0).
        MessageDialog dialog = MessageDialog.newInstance(
                this.manager.getFragments().get(0),
                "データアクセスエラー",
                "データアクセスの許可が得られていない為、アプリを起動することができません。\n\nアプリ設定画面の「権限」や「許可」等の項目内にある「ストレージ」を有効にしてください。");
        dialog.show(fm, "permission_dialog");
    }

}

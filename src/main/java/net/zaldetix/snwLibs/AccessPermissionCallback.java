/*
 * Handles the buttons of the access-permission dialog through snwExternalStorageManager's shared
 * static state. Negative runs the registered cancel callback if there is one. Positive launches
 * the system document-tree picker with the manager's request code. Both then dismiss the dialog.
 */
package net.zaldetix.snwLibs;

import android.content.Intent;

final class AccessPermissionCallback implements MessageDialogFragment.DialogCallback
{
    @Override
    public void onNegative(String tag)
    {
        if (snwExternalStorageManager.cancelCallback != null)
            snwExternalStorageManager.cancelCallback.onCancel();
        snwExternalStorageManager.dismissDialog();
    }

    @Override
    public void onPositive(String tag)
    {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        snwExternalStorageManager.activity.startActivityForResult(intent, snwExternalStorageManager.requestCode);
        snwExternalStorageManager.dismissDialog();
    }
}

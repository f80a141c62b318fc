/*
 * Handles the buttons of the wrong-directory dialog the same way as the access-permission handler.
 * Negative runs the registered cancel callback if set. Positive reopens the document-tree picker
 * with the manager's request code. Either button then dismisses the dialog.
 */
package net.zaldetix.snwLibs;

import android.content.Intent;

final class ReselectDirectoryCallback implements MessageDialogFragment.DialogCallback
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

/*
 * Clears DebugTools.dialogShowing when the debug dialog closes, so refresh stops updating it and a
 * fling can reopen it.
 */
package jp.co.galvavik.m777.debug;

import android.content.DialogInterface;

final class DebugDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialog) {
        DebugTools.dialogShowing = false;
    }
}

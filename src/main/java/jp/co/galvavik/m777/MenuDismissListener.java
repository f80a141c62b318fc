/*
 * Dismiss listener for the action menu dialog. When the dialog closes, it turns touch back on for
 * the game fragment, undoing the setTouchable(false) that ShowMenuFunction applied before posting
 * the menu.
 */
package jp.co.galvavik.m777;

import android.content.DialogInterface;

class MenuDismissListener implements DialogInterface.OnDismissListener {
    final ShowMenuRunnable menuRunnable;

    MenuDismissListener(ShowMenuRunnable showMenuRunnable) {
        this.menuRunnable = showMenuRunnable;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialogInterface) {
        this.menuRunnable.menuFunction.fragment.setTouchable(true);
    }
}

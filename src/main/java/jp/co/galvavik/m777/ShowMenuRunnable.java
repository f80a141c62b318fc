/*
 * Opens the game menu. When debug settings are supported, it shows an ActionDialogFragment tagged
 * MENU and titled with the gadget's name; otherwise it opens the activity's options menu.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.dialog.ActionDialogFragment;

class ShowMenuRunnable implements Runnable {
    final ShowMenuFunction menuFunction;

    ShowMenuRunnable(ShowMenuFunction showMenuFunction) {
        this.menuFunction = showMenuFunction;
    }

    @Override // java.lang.Runnable
    public void run() {
        ActionDialogFragment actionDialogFragment = (ActionDialogFragment) this.menuFunction.fragment.getActivity().getSupportFragmentManager().findFragmentByTag("MENU");
        // An existing MENU fragment means the menu is already showing, so a second dialog is not
        // stacked on top of it.
        if (actionDialogFragment != null) {
            return;
        }
        if (DebugSettings.isSupported()) {
            ActionDialogFragment newInstance = ActionDialogFragment.newInstance(this.menuFunction.gadget.getName());
            newInstance.show(this.menuFunction.fragment.getActivity().getSupportFragmentManager(), "MENU");
            // The dismiss listener turns touch back on once this dialog closes.
            newInstance.setOnDismissListener(new MenuDismissListener(this));
            return;
        }
        this.menuFunction.fragment.getActivity().openOptionsMenu();
    }
}

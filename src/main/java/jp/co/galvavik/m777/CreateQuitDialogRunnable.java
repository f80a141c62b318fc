/*
 * When run, calls SettleQuitDialog.newInstance for the owning BaseGameFragment, with false as the
 * second argument.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.dialog.SettleQuitDialog;

class CreateQuitDialogRunnable implements Runnable {

    final BaseGameFragment owner;

    CreateQuitDialogRunnable(BaseGameFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SettleQuitDialog.newInstance(this.owner, false);
    }

}

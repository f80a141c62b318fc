/*
 * Shows the owner's progress dialog only if it is not already showing, so repeated posts never
 * show it twice.
 */
package jp.co.galvavik.m777.command;

class DialogShowTask implements Runnable {

    final ProgressHandler owner;

    DialogShowTask(ProgressHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.dialog.isShowing()) {
            owner.dialog.show();
        }
    }
}

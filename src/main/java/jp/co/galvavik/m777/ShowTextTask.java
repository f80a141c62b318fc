/*
 * Runnable that sets a status text on the MoveProgressDialog.
 */
package jp.co.galvavik.m777;

class ShowTextTask implements Runnable {
    final GameLoadingFragment.MoveProgressDialog target;
    final String text;

    ShowTextTask(GameLoadingFragment.MoveProgressDialog target, String text) {
        this.target = target;
        this.text = text;
    }

    @Override
    public void run() {
        // Skipped when the dialog is detached, so no text is set on a dialog that is no longer
        // attached.
        if (!target.isDetached()) {
            target.setStatus(text);
        }
    }
}

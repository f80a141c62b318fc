/*
 * Runs on the main handler to put CountdownTask's remaining-time text into the progress dialog.
 */
package jp.co.galvavik.m777.command;

import jp.co.galvavik.m777.util.M777Log;

class MessageUpdater implements Runnable {
    final CountdownTask owner;
    final StringBuilder message;

    MessageUpdater(CountdownTask owner, StringBuilder message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        // Synchronizes on the dialog and skips the update once the fragment is detached, then logs
        // current progress against the total.
        synchronized (owner.owner.progressDialog) {
            if (!owner.owner.progressDialog.isDetached()) {
                owner.owner.progressDialog.setMessage2(message.toString());
                M777Log.logDebug(owner.elapsed.get() + " / " + owner.total);
            }
        }
    }
}

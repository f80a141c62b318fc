/*
 * Runnable that ResponseHandler posts to its handler's thread. It casts the stored context to
 * StartActivity, marks it to finish on pause, then passes the message to the callback; a context
 * of any other type throws ClassCastException.
 */
package jp.co.galvavik.m777.util;

import jp.co.galvavik.m777.StartActivity;

class StartTask implements Runnable {

    final ResponseHandler owner;
    final String message;

    StartTask(ResponseHandler owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        ((StartActivity) this.owner.context).setFinishOnPause(true);
        // Runs after the finish-on-pause flag is set, so the flag is already in place when the
        // callback acts.
        this.owner.callback.onResult(this.message);
    }
}

/*
 * Runnable that builds an ErrorHandler from the owner's context and network thread, then shows the
 * error info with its error count on the thread it is posted to.
 */
package jp.co.galvavik.m777.command;

import jp.co.galvavik.m777.error.ErrorHandler;
import jp.co.galvavik.m777.error.ErrorInfo;

class DeliverTask implements Runnable {
    final MainThreadCallback owner;
    final ErrorInfo result;
    final int index;

    DeliverTask(MainThreadCallback owner, ErrorInfo result, int index) {
        this.owner = owner;
        this.result = result;
        this.index = index;
    }

    @Override
    public void run() {
        new ErrorHandler(owner.context, owner.network).show(result, index);
    }
}

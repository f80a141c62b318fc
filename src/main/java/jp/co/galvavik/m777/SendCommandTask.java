/*
 * Runnable that shows the given text in the fragment's marquee view and starts it scrolling.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.error.ErrorReport;

class SendCommandTask implements Runnable {
    final BaseGameFragment owner;
    final String command;

    SendCommandTask(BaseGameFragment owner, String command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void run() {
        // Any exception goes to ErrorReport.report instead of escaping run.
        try {
            owner.marqueeView.setText(command);
            owner.marqueeView.startScrolling();
        } catch (Exception ex) {
            ErrorReport.report(ex);
        }
    }
}

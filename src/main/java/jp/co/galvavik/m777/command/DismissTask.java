/*
 * Dismisses the checksum thread's progress dialog; ChecksumThread posts it from its finally block.
 */
package jp.co.galvavik.m777.command;

class DismissTask implements Runnable {
    final ChecksumThread task;

    DismissTask(ChecksumThread task) {
        this.task = task;
    }

    public void run() {
        task.dialog.dismiss();
    }
}

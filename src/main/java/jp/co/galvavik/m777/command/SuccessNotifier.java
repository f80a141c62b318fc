/*
 * Calls the checksum thread's success listener; ChecksumThread posts this only when that listener
 * is non-null.
 */
package jp.co.galvavik.m777.command;

/**
 * チェックサム検証完了時に次のステップに移行するためのクラス。
 */
class SuccessNotifier implements Runnable {
    final ChecksumThread task;

    SuccessNotifier(ChecksumThread task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.checker.listener.onSuccess();
    }
}

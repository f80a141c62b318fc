/*
 * Sleeps about one second on whichever thread runs it, then clears the activity's clickLocked
 * flag, reached through the listener, bind task and loader chain.
 */
package jp.co.galvavik.m777.item;

class ClickLockResetTask implements Runnable {

    final LegalDocumentClickListener owner;

    /**
     * Constructor.
     */
    ClickLockResetTask(LegalDocumentClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // An interrupt only cuts the wait short; the unlock below still runs.
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            // 割り込まれてもロックは解除する
        }
        owner.owner.owner.activity.clickLocked = false;
    }
}

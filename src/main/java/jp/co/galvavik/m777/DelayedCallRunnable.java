/*
 * Calls requestUseItem on the fragment when run, with the index and delay fixed at construction.
 */
package jp.co.galvavik.m777;

class DelayedCallRunnable implements Runnable {
    final BaseGameFragment owner;
    final int index;
    final long delay;

    DelayedCallRunnable(BaseGameFragment owner, int index, long delay) {
        this.owner = owner;
        this.index = index;
        this.delay = delay;
    }

    @Override
    public void run() {
        owner.requestUseItem(index, delay);
    }
}

/*
 * Wraps BaseGameFragment.checkAndPrepare in a Runnable so the call can be posted and run later.
 */
package jp.co.galvavik.m777;

class CheckAndPrepareRunnable implements Runnable {

    final BaseGameFragment owner;

    CheckAndPrepareRunnable(BaseGameFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.checkAndPrepare();
    }

}

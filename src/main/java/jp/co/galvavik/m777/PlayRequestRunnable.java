/*
 * Wraps BaseGameFragment.onPlayRequested in a Runnable so the call can be posted and run later.
 */
package jp.co.galvavik.m777;

class PlayRequestRunnable implements Runnable {

    final BaseGameFragment owner;

    PlayRequestRunnable(BaseGameFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onPlayRequested();
    }

}

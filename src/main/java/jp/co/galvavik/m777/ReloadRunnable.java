/*
 * Wraps a call to the game fragment's checkAndPrepare in a Runnable, for use wherever a Runnable
 * is expected.
 */
package jp.co.galvavik.m777;

class ReloadRunnable implements Runnable {
    final BaseGameFragment fragment;

    ReloadRunnable(BaseGameFragment baseGameFragment) {
        this.fragment = baseGameFragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.fragment.checkAndPrepare();
    }
}

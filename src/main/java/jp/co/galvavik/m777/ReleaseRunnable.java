/*
 * Wraps a call to the game fragment's onPlayRequested in a Runnable, for use wherever a Runnable
 * is expected.
 */
package jp.co.galvavik.m777;

class ReleaseRunnable implements Runnable {
    final BaseGameFragment fragment;

    ReleaseRunnable(BaseGameFragment baseGameFragment) {
        this.fragment = baseGameFragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.fragment.onPlayRequested();
    }
}

/*
 * Decrements the shared BaseGameFragment.busyCount and clamps it at zero: from 0 it drops to -1
 * and is then reset to 0.
 */
package jp.co.galvavik.m777;

final class ResetCounterRunnable implements Runnable {
    @Override // java.lang.Runnable
    public void run() {
        if (BaseGameFragment.busyCount.decrementAndGet() < 0) {
            BaseGameFragment.busyCount.set(0);
        }
    }
}

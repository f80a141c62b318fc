/*
 * Keeps the splash shown for at least three seconds, reporting progress as it waits, then runs the
 * next loading task.
 */
package jp.co.galvavik.m777;

class SplashWaitRunnable implements Runnable {
    final GameLoadingFragment owner;

    SplashWaitRunnable(GameLoadingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // スプラッシュの最小表示待ち
        long targetTime = System.currentTimeMillis() + 3000L;
        for (long t; (t = System.currentTimeMillis()) < targetTime; ) {
            long max = 3000L;
            // Reports elapsed time out of 3000 ms: with 1000 ms left, the second value is 3000 -
            // 1000 = 2000.
            owner.mCallback.setWindow(max, max - (targetTime - t));
            try {
                // Interrupts are swallowed, and the loop keeps waiting until the deadline.
                Thread.sleep(20);
            } catch (Exception e) {
            }
        }
        owner.runNextTask();
    }
}

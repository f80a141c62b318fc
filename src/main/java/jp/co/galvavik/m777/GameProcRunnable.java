/*
 * Wraps the accessor's gameProc call in a Runnable so it can be posted or scheduled.
 */
package jp.co.galvavik.m777;

class GameProcRunnable implements Runnable {
    final ParlorBaseAccessor accessor;

    GameProcRunnable(ParlorBaseAccessor parlorBaseAccessor) {
        this.accessor = parlorBaseAccessor;
    }

    @Override
    public void run() {
        this.accessor.gameProc();
    }
}

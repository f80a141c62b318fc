/*
 * Timer task that pushes the dialog's last recorded movedSize into updateProgress; it runs on the
 * Timer's own thread.
 */
package jp.co.galvavik.m777;

import java.util.TimerTask;

class ElapsedTimerTask extends TimerTask {
    final GameLoadingFragment.MoveProgressDialog target;

    ElapsedTimerTask(GameLoadingFragment.MoveProgressDialog target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.updateProgress(target.movedSize);
    }
}

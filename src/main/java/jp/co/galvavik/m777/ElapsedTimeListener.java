/*
 * Progress callback from StorageManager that only records the latest moved size on the
 * MoveProgressDialog; ElapsedTimerTask later reads that value to redraw.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.StorageManager;

class ElapsedTimeListener implements StorageManager.ProgressListener {
    final GameLoadingFragment.MoveProgressDialog target;

    ElapsedTimeListener(GameLoadingFragment.MoveProgressDialog target) {
        this.target = target;
    }

    @Override
    public void onProgress(long movedSize) {
        target.movedSize = movedSize;
    }
}

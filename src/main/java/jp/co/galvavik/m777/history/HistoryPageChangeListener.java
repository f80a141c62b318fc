/*
 * Logs the newly selected tab position at debug level. The other page callbacks keep
 * SimpleOnPageChangeListener's empty defaults, and the activity reference is kept but never read.
 */
package jp.co.galvavik.m777.history;

import android.support.v4.view.ViewPager;

import jp.co.galvavik.m777.util.M777Log;

/**
 * Page changes of the history tabs; the screen keeps no page state, so they are only logged.
 */
class HistoryPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final HistoryTabActivity activity;

    HistoryPageChangeListener(HistoryTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        M777Log.logDebug("HistoryTabActivity page:" + position);
    }
}

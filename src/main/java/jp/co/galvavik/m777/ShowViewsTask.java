/*
 * Runnable that SwipeCommandDetector runs on the UI thread; it makes every view in the fragment's
 * hiddenViews visible.
 */
package jp.co.galvavik.m777;

import android.view.View;

class ShowViewsTask implements Runnable {
    final SwipeCommandDetector parent;

    ShowViewsTask(SwipeCommandDetector parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        for (View view : parent.owner.hiddenViews) {
            view.setVisibility(View.VISIBLE);
        }
    }
}

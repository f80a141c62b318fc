/*
 * Click handler that moves the tutorial back one page and updates the page counter text.
 */
package jp.co.galvavik.m777;

import android.view.View;

class PrevPageClickListener implements View.OnClickListener {
    final TutorialActivity activity;

    PrevPageClickListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ignored while a page animation runs, because FlipAnimationListener keeps loopEnabled
        // false until the animation ends.
        if (!activity.loopEnabled) {
            return;
        }
        activity.flipper.setInAnimation(activity.slideInFromLeft);
        activity.flipper.setOutAnimation(activity.slideOutToRight);
        activity.flipper.showPrevious();
        activity.currentPage -= 1;
        // Wraps before the first page: with pageCount 5, page 1 becomes 0 and then 5, and the
        // counter shows 5/5.
        if (activity.currentPage < 1) {
            activity.currentPage = activity.pageCount;
        }
        activity.pageCounter.setText(activity.currentPage + "/" + activity.pageCount);
    }
}

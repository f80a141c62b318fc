/*
 * Click handler that moves the tutorial forward one page and updates the page counter text.
 */
package jp.co.galvavik.m777;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
    final TutorialActivity activity;

    NextPageClickListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicks during a page animation are dropped, since FlipAnimationListener clears
        // loopEnabled until the animation ends.
        if (!activity.loopEnabled) {
            return;
        }
        activity.flipper.setInAnimation(activity.slideInFromRight);
        activity.flipper.setOutAnimation(activity.slideOutToLeft);
        activity.flipper.showNext();
        activity.currentPage += 1;
        // Wraps past the last page: with pageCount 5, page 5 becomes 6 and then 1, and the counter
        // shows 1/5.
        if (activity.currentPage > activity.pageCount) {
            activity.currentPage = 1;
        }
        activity.pageCounter.setText(activity.currentPage + "/" + activity.pageCount);
    }
}

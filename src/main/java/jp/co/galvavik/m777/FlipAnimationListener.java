/*
 * Animation listener that clears TutorialActivity's loopEnabled when a page animation starts and
 * sets it again when the animation ends, which gates the page click listeners.
 */
package jp.co.galvavik.m777;

import android.view.animation.Animation;

class FlipAnimationListener implements Animation.AnimationListener {
    final TutorialActivity activity;

    FlipAnimationListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.loopEnabled = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {

        // Page changes are ignored while the animation runs.

        activity.loopEnabled = false;
    }
}

/*
 * Cancels the bar's running animator, if any, so two animations don't race on the value. It then
 * animates the progress property from its current value to the target with the given duration and
 * curve.
 */
package jp.co.galvavik.m777.gadget;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;

class ProgressAnimationRunnable implements Runnable {
    final M7ProgressBar bar;
    final int progress;
    final long duration;
    final TimeInterpolator interpolator;

    ProgressAnimationRunnable(M7ProgressBar bar, int progress, long duration, TimeInterpolator interpolator) {
        this.bar = bar;
        this.progress = progress;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    @Override
    public void run() {
        if (bar.animator != null) {
            bar.animator.cancel();
        }

        bar.animator = ObjectAnimator.ofInt(bar, "progress", progress);
        bar.animator.setDuration(duration);
        bar.animator.setInterpolator(interpolator);
        bar.animator.start();
    }
}

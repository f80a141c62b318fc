/*
 * Progress bar that animates changes of its progress value instead of jumping. Each animateTo
 * overload ends in a post to a main-looper handler, so the ProgressAnimationRunnable that builds
 * and starts the ObjectAnimator runs on the main thread whichever thread calls. The defaults are
 * 500 ms with a decelerating curve.
 */
package jp.co.galvavik.m777.gadget;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

public class M7ProgressBar extends ProgressBar {

    private Handler handler;
    /**
     * Shared with ProgressAnimationRunnable, which cancels the previous animator here before
     * replacing it; null before the first run.
     */
    ObjectAnimator animator = null;

    public M7ProgressBar(Context context) {
        super(context);
        initHandler(context);
    }

    public M7ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler(context);
    }

    public M7ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandler(context);
    }

    /**
     * The four-argument super constructor exists only from API 21.
     */
    @TargetApi(21)
    public M7ProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initHandler(context);
    }

    private void initHandler(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void animateTo(int progress) {
        animateToDuration(progress, 500);
    }

    public void animateToDuration(int progress, long duration) {
        animateToWithInterpolator(progress, duration, new DecelerateInterpolator());
    }

    public void animateToWithInterpolator(int progress, long duration, TimeInterpolator interpolator) {
        handler.post(new ProgressAnimationRunnable(this, progress, duration, interpolator));
    }
}

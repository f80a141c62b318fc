/*
 * Turns horizontal flings in TutorialActivity into clicks on the prev or next button, so swipes
 * reuse whatever those buttons do.
 */
package jp.co.galvavik.m777;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Button;

class SwipePageGestureListener implements GestureDetector.OnGestureListener {
    final TutorialActivity activity;

    SwipePageGestureListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int dx = (int) (e2.getX() - e1.getX());
        int dy = (int) (e2.getY() - e1.getY());
        // Flings with 300 or more of vertical travel are ignored as not horizontal.
        if (Math.abs(dy) >= 300) {
            return false;
        }
        // Horizontal travel must exceed 200: dx -250 with dy 40 passes and clicks next.
        if (Math.abs(dx) <= 200) {
            return false;
        }
        Button button = null;
        // A rightward swipe goes back a page; a leftward one goes forward.
        if (dx > 0) {
            button = (Button) activity.findViewById(ViewIds.prevButton);
        } else {
            button = (Button) activity.findViewById(ViewIds.nextButton);
        }
        if (button != null) {
            button.performClick();
            // True is returned only when a button was found and clicked; the other gesture
            // callbacks do nothing and report false.
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}

/*
 * Turns horizontal flings into clicks on a forward or backward view, but only while the fragment's
 * panelState is 0.
 */
package jp.co.galvavik.m777;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import jp.co.galvavik.m777.util.M777Log;

class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    final BaseGameFragment owner;
    final View forwardView;
    final View backwardView;

    SwipeGestureListener(BaseGameFragment owner, View forwardView, View backwardView) {
        this.owner = owner;
        this.forwardView = forwardView;
        this.backwardView = backwardView;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
        float mx = e2.getX() - e1.getX();
        float my = e2.getY() - e1.getY();
        float dx = Math.abs(mx);
        float dy = Math.abs(my);

        M777Log.logDebug("GestureDetector onFling: mx=" + mx + ", my=" + my + ", dx=" + dx + ", dy=" + dy + ", velocityX=" + vx + ", velocityY=" + vy);

        // A fling counts only if horizontal travel exceeds vertical: mx 120 and my -30 give dx 120
        // over dy 30, which passes.
        if ((owner.panelState == 0) && (dx > dy)) {
            // Positive x velocity clicks forward; zero or negative clicks backward.
            if (vx > 0) {
                forwardView.performClick();
            } else {
                backwardView.performClick();
            }
        }

        // Reports the fling as handled even when no click happened.
        return true;
    }
}

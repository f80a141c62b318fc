/*
 * Touch listener that feeds every event to a GestureDetector.
 */
package jp.co.galvavik.m777;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {
    final BaseGameFragment owner;
    final GestureDetector detector;

    GestureTouchListener(BaseGameFragment owner, GestureDetector detector) {
        this.owner = owner;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true consumes each event, so the view's own touch handling never sees it.
        return true;
    }
}

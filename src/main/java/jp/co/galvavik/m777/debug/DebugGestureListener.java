/*
 * Turns long flings into debug actions. A fling that travels more than 600 px sideways opens the
 * debug dialog. Otherwise, a fling that travels more than 600 px vertically flips verticalToggle
 * and reports the new value to the registered listener.
 */
package jp.co.galvavik.m777.debug;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class DebugGestureListener implements GestureDetector.OnGestureListener {
    @Override
    public boolean onDown(MotionEvent e) { return false; }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // DebugTools.context must be an Activity, and flings are ignored unless its window has
        // focus.
        Activity activity = (Activity) DebugTools.context;
        if (!activity.hasWindowFocus()) {
            return false;
        }
        float horiozntalDelta = Math.abs(e2.getX() - e1.getX());
        // A wide horizontal move wins over a vertical one, so a diagonal fling of 700 px by 700 px
        // opens the dialog and does not toggle.
        if (horiozntalDelta > 600) {
            if (!DebugTools.dialogShowing) {
                DebugTools.showDebugDialog();
                return true;
            }
        } else {
            if (Math.abs(e2.getY() - e1.getY()) > 600) {
                DebugTools.verticalToggle = !DebugTools.verticalToggle;
                if (DebugTools.toggleListener != null) {
                    DebugTools.toggleListener.onToggle(DebugTools.verticalToggle);
                }
            }
        }
        // Returns true only when this fling has just opened the dialog.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) { /* do nothing. */ }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return false; }

    @Override
    public void onShowPress(MotionEvent e) { /* do nothing. */ }

    @Override
    public boolean onSingleTapUp(MotionEvent e) { return false; }
}

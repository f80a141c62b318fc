/*
 * Gesture listener that watches flings on HostSelectFragment for a four-step direction sequence:
 * right, down, left, up. Progress is kept in the fragment's mode field, which advances on each
 * correct fling and drops to 0 on any other. When mode reaches 4, ShowViewsTask is posted to the
 * UI thread to reveal the hidden views.
 */
package jp.co.galvavik.m777;

import android.view.GestureDetector;
import android.view.MotionEvent;

import jp.co.galvavik.m777.util.M777Log;

class SwipeCommandDetector extends GestureDetector.SimpleOnGestureListener {
    final HostSelectFragment owner;

    // minimum fling distance on an axis.

    final int minDistance = 200;
    final int directionCount = 4;

    final int dirUp = 0;
    final int dirDown = 1;
    final int dirLeft = 2;
    final int dirRight = 3;
    /**
     * Reused on each fling; after axis snapping at most one flag can be true.
     */
    final boolean[] directionFlags = new boolean[directionCount];

    // fling sequence that reveals the hidden views

    final int[] commandSequence = { dirRight, dirDown, dirLeft, dirUp };

    SwipeCommandDetector(HostSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float flingX = e2.getX() - e1.getX();
        float flingY = e2.getY() - e1.getY();

        // Align fling vector to specific axis if value is obvious.

        if (owner.mode < commandSequence.length) {
            if (Math.abs(flingX) > minDistance && Math.abs(flingY) > minDistance) {
                // Example: dx 250 and dy -300 both pass 200, and |dy| is larger, so flingX becomes
                // 0 and only up counts.
                if (Math.abs(flingX) > Math.abs(flingY)) {
                    flingY = 0;
                } else {
                    flingX = 0;
                }
            }

            directionFlags[dirUp] = flingY < -minDistance;
            directionFlags[dirDown] = flingY > minDistance;
            directionFlags[dirLeft] = flingX < -minDistance;
            // A fling of 200 or less on both axes sets no flag, so it counts as a wrong step.
            directionFlags[dirRight] = flingX > minDistance;

            // track command sequence.

            if (directionFlags[commandSequence[owner.mode]]) {
                // A correct fling advances to the next expected direction in commandSequence.
                owner.mode += 1;
            } else {
                // Any wrong fling restarts from zero, even one that matches the first step: right,
                // right, down leaves mode at 0.
                owner.mode = 0;
            }

            M777Log.logDebug("GestureDetector#onFling command progress:" + owner.mode);

            // Reaching 4 also ends tracking, since the outer check then fails for every later
            // fling.
            if (owner.mode == commandSequence.length) {
                M777Log.logDebug("GestureDetector#onFling command SUCCESSFUL.");

                owner.getActivity().runOnUiThread(new ShowViewsTask(this));
            }
        }

        M777Log.logDebug("GestureDetector#onFling flingX:" + flingX
                + ", flingY:" + flingY
                + ", velocityX:" + velocityX
                + ", velocityY:" + velocityY);

        // Returning false leaves the fling unconsumed.
        return false;
    }
}

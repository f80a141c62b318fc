/*
 * Drives a press-and-release control. A one-finger press starts the game and tracks that pointer,
 * and releasing the same pointer finishes the round and performs a click. Losing the press, by
 * sliding out of the view or by the view's pressed state being cleared, calls onPreStart instead.
 * tracking and activePointerId are always reset together.
 */
package jp.co.galvavik.m777;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

class PressDragTouchListener implements View.OnTouchListener {
    final BaseGameFragment owner;

    private boolean tracking;
    private Rect hitRect;
    /**
     * Means no pointer is tracked; the early MOVE check compares against the same value, -1.
     */
    private final int noPointer;
    private int activePointerId;

    PressDragTouchListener(BaseGameFragment owner) {
        this.owner = owner;
        this.tracking = false;
        this.hitRect = new Rect();
        this.noPointer = -1;
        this.activePointerId = noPointer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // This is the pointer index from the action's high byte: for an action of 0x0106, (0x0106
        // & 0xff00) >> 8 gives 1.
        int id = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        int count = event.getPointerCount();

        //タッチの処理をスキップする
        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE
                && activePointerId == -1)
            return false;

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:

                // Only a lone first finger starts a press; a second finger's POINTER_DOWN sees a
                // pointer count of 2 and is ignored.
                if (activePointerId == noPointer && count == 1) {
                    owner.startGame();
                    tracking = true;
                    activePointerId = event.getPointerId(id);
                    // The hit area is the view's drawing rect, in the same local coordinates as
                    // the event's x and y.
                    v.getDrawingRect(hitRect);
                    v.setPressed(true);
                    return true;
                }

                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:

                // Only the tracked pointer's release ends the round; lifting any other finger
                // falls through.
                if (activePointerId != noPointer && tracking
                        && activePointerId == event.getPointerId(id)) {
                    owner.onRoundFinish();
                    tracking = false;
                    activePointerId = noPointer;
                    v.setPressed(false);
                    v.performClick();
                    return true;
                }

                break;

            case MotionEvent.ACTION_MOVE:

                if (activePointerId != noPointer && tracking)
                    for (int i = 0; i < count; i++) {
                        if (activePointerId == event.getPointerId(i)) {
                            // Leaving the hit area cancels only when the view has also lost its
                            // pressed state.
                            if (!hitRect.contains((int) event.getX(i), (int) event.getY(i))
                                    && !v.isPressed()) {

                                //カーソルが離れた場合、onPreStartの機能を適用させる
                                owner.onPreStart();

                                tracking = false;
                                activePointerId = noPointer;
                            }
                            break;
                        }
                    }
                //return不要
                break;
        }//switch

        // After any event, if tracking is still on but the view is no longer pressed, the press is
        // cancelled and the event consumed.
        if(tracking == true && !v.isPressed()){
            owner.onPreStart();
            tracking = false;
            activePointerId = noPointer;
            return true;
        }

        return false;
    }
}

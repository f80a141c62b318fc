/*
 * Touch listener that plays the dialog's touch animation on the view at ACTION_DOWN and returns
 * false, so the event is not consumed and the normal click handling still fires.
 */
package jp.co.galvavik.m777.dialog;

import android.view.MotionEvent;
import android.view.View;

class TouchAnimationListener implements View.OnTouchListener {
    final DefaultDialogFragment dialog;

    TouchAnimationListener(DefaultDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            v.startAnimation(dialog.getTouchAnimation());
        }
        return false;
    }
}

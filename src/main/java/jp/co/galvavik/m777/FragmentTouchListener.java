package jp.co.galvavik.m777;

import android.view.MotionEvent;
import android.view.View;

class FragmentTouchListener implements View.OnTouchListener {
    /**
     * The parent.
     */
    final BaseGameFragment parent;

    /**
     * Instantiates a new fragment touch listener.
     *
     * @param parent the parent
     */
    FragmentTouchListener(BaseGameFragment parent) {
        this.parent = parent;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The gauge is pressed only on the initial down event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.parent.powerGaugeView.press();
        }
        // Returning false leaves the event unconsumed, so the view's other touch and click
        // handling still runs.
        return false;
        // return false でいいのかどうか
    }
}

package net.m777.town;

import android.content.Context;
import android.widget.TextView;

/**
 * SegView's row of "8"s: it sets the width of the value text, which is drawn over it.
 */
class SegDigitView extends TextView {
    private final SegView owner;

    SegDigitView(SegView owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (owner.valueText != null && owner.valueText.getWidth() != w) {
            owner.valueText.setWidth(w);
        }
    }
}

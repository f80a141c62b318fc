/*
 * Abstract image view for the balance display: subclasses supply the bitmap and do the loading,
 * and this class only passes the three standard view constructors on to ImageView. That lets the
 * button be built in code or inflated from layout XML. initialize sizes or places the button and
 * starts the first load, and update repeats the load later.
 */
package com.ralnevan.android.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A view showing the user's virtual-currency balance. The region's implementation draws it
 * (jp.widget.JPBalanceButton) and JPServiceHelper.getBalanceButton hands it out.
 */
public abstract class BalanceButton extends ImageView {

    public BalanceButton(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from layout XML without a style.
     */
    public BalanceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyle is the default style attribute that ImageView applies while inflating.
     */
    public BalanceButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The image the balance is drawn into. */
    public abstract Bitmap getImage();

    /** Sizes the button and starts loading the balance. */
    public abstract void initialize(int width, int height);

    /** Places and sizes the button and starts loading the balance. */
    public abstract void initialize(Rect frame);

    /** Reads the balance again and redraws it. */
    public abstract void update();
}

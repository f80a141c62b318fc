/*
 * ImageView whose measured height comes from its measured width, so it keeps a fixed
 * height-to-width ratio whatever height the parent offers.
 */
package jp.co.galvavik.m777;

import android.content.Context;
import android.widget.ImageView;

class AspectRatioImageView extends ImageView {
    final BaseGameFragment owner;
    final float aspectRatio;

    AspectRatioImageView(BaseGameFragment owner, Context context, float aspectRatio) {
        super(context);
        this.owner = owner;
        this.aspectRatio = aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass pass runs first so getMeasuredWidth has a value; only the height is then
        // replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int w = getMeasuredWidth();
        // Height is width times aspectRatio, truncated toward zero: width 300 with ratio 0.5 gives
        // height 150.
        int h = (int) (w * aspectRatio);
        setMeasuredDimension(w, h);
    }
}

/*
 * Builds drawables for views and image views: a solid shape with rounded corners, a ripple over
 * given content, and a color state list for pressed, focused and activated states.
 * createRippleDrawable uses the rounded shape as the ripple's mask and falls back to the color
 * state list below API 21. applyStateImages turns rows of image plus state attributes into a
 * StateListDrawable, optionally wraps it in a ripple, and sets it on an ImageView.
 */
package jp.co.galvavik.m777.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.widget.ImageView;

import java.util.Arrays;

public class DrawableHelper {

    /**
     * (For img.) Create rounded drawable.
     */
    private static Drawable createRoundedShape(int color) {
        // RoundRectShape takes an x and y radius for each of the four corners, so eight entries
        // filled with 10 round every corner equally; the null inner shape keeps it solid.
        final float[] roundedCorners = new float[8];
        Arrays.fill(roundedCorners, 10);
        RoundRectShape shape = new RoundRectShape(roundedCorners, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * (For img.) Create ripple drawable(Android 5.0+).
     */
    public static Drawable createRippleDrawable(Drawable content, int color, int rippleColor) {
        if (Build.VERSION.SDK_INT >= 21) {
            // The rounded shape goes in the mask slot, so it limits where the ripple draws instead
            // of being shown as a background.
            return new RippleDrawable(ColorStateList.valueOf(rippleColor), content, createRoundedShape(color));
        } else {
            // Below API 21 the content drawable is dropped and only the two colors are used.
            return createStateDrawable(color, rippleColor);
        }
    }

    /**
     * (For img.) Create StateList drawable.
     */
    public static StateListDrawable createStateDrawable(int bgColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // A StateListDrawable uses the first entry whose states match, so pressed, focused and
        // activated all show pressedColor.
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        drawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(pressedColor));
        drawable.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(pressedColor));
        // The empty state set matches every state, so it must stay last to act as the default.
        drawable.addState(new int[]{}, new ColorDrawable(bgColor));
        return drawable;
    }

    /**
     * Each row holds an image in element 0, either a String path passed to BitmapLoader or a
     * Bitmap, followed by Integer state attributes. For example, {bitmap,
     * android.R.attr.state_pressed} shows the bitmap while pressed. A row with only an image gets
     * an empty state set that matches everything, so it belongs last. Any other type in element 0
     * adds a null drawable for that state.
     */
    public static void applyStateImages(ImageView iv, Object[][] stateImages, boolean ripple) {
        StateListDrawable dr = new StateListDrawable();
        Resources r = iv.getResources();
        Drawable lastDrawable;
        for (Object[] stateImage : stateImages) {
            lastDrawable = null;
            if (stateImage[0] instanceof String) {
                lastDrawable = BitmapLoader.loadDrawable(r, (String) stateImage[0], null);
            } else if (stateImage[0] instanceof Bitmap) {
                lastDrawable = new BitmapDrawable(r, (Bitmap) stateImage[0]);
            }
            final int[] states = new int[stateImage.length - 1];
            if (states.length != 0) {
                for (int i = 0; i < states.length; i++) {
                    // Each element after the first must be an Integer, or this cast throws
                    // ClassCastException.
                    states[i] = (Integer) stateImage[i + 1];
                }
            }
            dr.addState(states, lastDrawable);
        }
        // The version check is repeated here because the pre-21 path of createRippleDrawable would
        // discard the state images.
        if (ripple && Build.VERSION.SDK_INT >= 21) {
            // The mask color and the white ripple color are fixed here and cannot be set by the
            // caller.
            iv.setImageDrawable(createRippleDrawable(dr, 0x80808080, Color.WHITE));
        } else {
            iv.setImageDrawable(dr);
        }
    }
}

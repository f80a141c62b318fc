package jp.co.galvavik.m777;

import jp.obdelor.a12026675.lite.R;

/**
 * Drawable ids.
 */
public final class DrawableRes {
    // dialog framework (issue 3)
    public static final int dialogErrorBackground = R.drawable.dialog_error_background;

    // items (issue 11)
    public static final int tabNormalBackground = R.drawable.tab_normal_background;
    public static final int tabSpecialBackground = R.drawable.tab_special_background;
}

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

    // game screen (issue 10)
    public static final int dataPanelBackgroundAlt = R.drawable.data_panel_background_alt;

    // engine and storage (issue 8): the last fallback of every image lookup
    public static final int noImage = R.drawable.no_image;
}

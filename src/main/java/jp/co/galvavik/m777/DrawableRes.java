/*
 * Collects drawable ids from the build's R class under plain static names, grouped by the screen
 * that uses them, so callers can reference the images without importing that generated package.
 */
package jp.co.galvavik.m777;

import jp.obdelor.a12026675.lite.R;

/**
 * Drawable ids.
 */
public final class DrawableRes {
    // dialog framework
    public static final int dialogErrorBackground = R.drawable.dialog_error_background;

    // items
    public static final int tabNormalBackground = R.drawable.tab_normal_background;
    public static final int tabSpecialBackground = R.drawable.tab_special_background;

    // game screen
    public static final int dataPanelBackgroundAlt = R.drawable.data_panel_background_alt;

    // engine and storage: the last fallback of every image lookup
    public static final int noImage = R.drawable.no_image;
}

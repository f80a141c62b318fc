/*
 * Re-exports the M7WebView attribute array and the index of its initial-scale attribute, for
 * reading that view's XML attributes.
 */
package jp.co.galvavik.m777;

import jp.obdelor.a12026675.lite.R;

/**
 * Attribute arrays of the app's own views and the index of each attribute in them.
 */
public final class StyleableIds {
    // M7WebView, shown by the web view dialog
    public static final int[] M7_WEB_VIEW = R.styleable.M7WebView;
    public static final int M7_WEB_VIEW_INITIAL_SCALE = R.styleable.M7WebView_calculateInitialScale;
}

/*
 * Integer style resource IDs. Two are literal values; the rest are taken from the generated R
 * class and grouped under the screens noted above them.
 */
package jp.co.galvavik.m777;

import jp.obdelor.a12026675.lite.R;

public final class ThemeIds {
    public static final int ID_7F1000CB = 2131755211;
    public static final int ID_7F1000CC = 2131755212;

    // dialog framework
    public static final int dialogAnimation = R.style.DialogAnimation;

    // items
    public static final int itemListTheme = R.style.ItemListTheme;

    // history, options, FAQ
    public static final int history_tab_theme = R.style.HistoryTabTheme;
    public static final int optionTheme = R.style.OptionTheme;
    public static final int faqTheme = R.style.FaqTheme;

    // start and loading
    public static final int AppTheme = R.style.AppTheme;
}

/*
 * Integer string resource IDs. Two are literal values; the named ones point at entries in the
 * generated R class, grouped under the screen noted above each.
 */
package jp.co.galvavik.m777;

import jp.obdelor.a12026675.lite.R;

public final class StringRes {
    public static final int ID_7F0F0028 = 2131689512;
    public static final int ID_7F0F0034 = 2131689524;

    // item shop
    public static final int appTitle = R.string.app_name;

    // play history
    public static final int pachinko_bonus_header = R.string.pachinko_bonus_header;

    // game screen
    public static final int titleName = R.string.title_name;
}

package jp.co.galvavik.m777;

public final class ThemeIds {
    /**
     * The names are the values in hex: 0x7F100000 is 2131755008, plus 0xCB (203) is 2131755211.
     */
    public static final int ID_7F1000CB = 2131755211;
    public static final int ID_7F1000CC = 2131755212;

    // start and loading (issue 9)
    public static final int AppTheme = jp.obdelor.a12026675.lite.R.style.AppTheme;
}

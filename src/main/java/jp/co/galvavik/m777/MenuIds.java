package jp.co.galvavik.m777;

/** Menu resource ids. */
public final class MenuIds {
    // start and loading
    public static final int start_menu = jp.obdelor.a12026675.lite.R.menu.start_menu;
}

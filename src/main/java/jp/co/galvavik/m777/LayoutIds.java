package jp.co.galvavik.m777;

public final class LayoutIds {
    /**
     * Compile-time constant: every reader inlines 2131099785 and keeps it until recompiled.
     */
    public static final int id = 2131099785;

    // dialog framework (issue 3)

    // game server protocol (issue 4)

    // engine and storage (issue 8)

    // start and loading (issue 9)
    public static final int activity_start = jp.obdelor.a12026675.lite.R.layout.activity_start;
    public static final int fragment_loading = jp.obdelor.a12026675.lite.R.layout.fragment_loading;
    public static final int dialog_resource_move = jp.obdelor.a12026675.lite.R.layout.dialog_resource_move;


    // game screen (issue 10)

    // items and town web view (issue 11)

    // item shop (issue 12)

    // history, options, FAQ, tutorial, debug (issue 13)
}

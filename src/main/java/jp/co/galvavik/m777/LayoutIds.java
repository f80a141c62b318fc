package jp.co.galvavik.m777;

import jp.obdelor.a12026675.lite.R;

public final class LayoutIds {
    /**
     * Compile-time constant: every reader inlines 2131099785 and keeps it until recompiled.
     */
    public static final int id = 2131099785;

    // dialog framework (issue 3)

    // game server protocol (issue 4)

    // engine and storage (issue 8)

    // start and loading (issue 9)

    // game screen (issue 10)
    public static final int mainFragment = R.layout.fragment_game_main;
    public static final int leftPanel = R.layout.game_left_panel;
    public static final int rightPanel = R.layout.game_right_panel;
    /** The alternate panels (usesAlternateLayout) show the same views. */
    public static final int leftPanelAlt = leftPanel;
    public static final int rightPanelAlt = rightPanel;

    // items and town web view (issue 11)

    // item shop (issue 12)

    // history, options, FAQ, tutorial, debug (issue 13)
}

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

    // items and town web view (issue 11)
    public static final int activityItemList = R.layout.activity_item_list;
    public static final int fragmentItemList = R.layout.fragment_item_list;
    public static final int itemRow = R.layout.item_row;
    public static final int itemLamps = R.layout.item_lamps;

    // item shop (issue 12)
    public static final int itemShop = R.layout.item_shop;

    // history, options, FAQ, tutorial, debug (issue 13)
    public static final int activity_history_tab = R.layout.activity_history_tab;
    public static final int fragment_bonus_history = R.layout.fragment_bonus_history;
    public static final int bonus_history_row = R.layout.bonus_history_row;
    public static final int fragment_slump_graph = R.layout.fragment_slump_graph;
    public static final int fragment_game_stats = R.layout.fragment_game_stats;
    public static final int stat_row = R.layout.stat_row;
    public static final int activity_tutorial = R.layout.activity_tutorial;
    public static final int activity_tutorial_pachinko = R.layout.activity_tutorial_pachinko;
    public static final int tutorial_text_page = R.layout.tutorial_text_page;
    public static final int optionLayout = R.layout.option_layout;
}

/*
 * Gathers Android layout resource ids into public static final int fields, grouped by screen, so
 * other code can name layouts through one class. Apart from id, every field takes its value from
 * R.layout in the imported package, either directly or through another field. The class keeps no
 * other state.
 */
package jp.co.galvavik.m777;

import jp.obdelor.a12026675.lite.R;

public final class LayoutIds {
    /**
     * Compile-time constant: every reader inlines 2131099785 and keeps it until recompiled.
     */
    public static final int id = 2131099785;

    // dialog framework
    public static final int dialogDefault = R.layout.dialog_default;
    /**
     * Ids read from R.layout happen once, when this class is initialized, so callers see whatever
     * values the generated R class holds at that point.
     */
    public static final int actionDialog = R.layout.dialog_action;
    public static final int actionMenuItem = R.layout.dialog_action_menu_item;
    public static final int webViewDialog = R.layout.dialog_web_view;
    public static final int exchangeContent = R.layout.dialog_exchange_content;
    public static final int shortageContent = R.layout.dialog_shortage_content;

    // game server protocol
    public static final int l = R.layout.resource_message;
    /**
     * These fields hold the resource message, download progress and data check layouts under the
     * names l, G and B.
     */
    public static final int G = R.layout.resource_download_progress;
    public static final int B = R.layout.resource_data_check;

    // engine and storage

    // start and loading
    public static final int activity_start = jp.obdelor.a12026675.lite.R.layout.activity_start;
    /**
     * This is the same R class as the import, written out in full, so both forms resolve to the
     * same field.
     */
    public static final int fragment_loading = jp.obdelor.a12026675.lite.R.layout.fragment_loading;
    public static final int dialog_resource_move = jp.obdelor.a12026675.lite.R.layout.dialog_resource_move;


    // game screen
    public static final int mainFragment = R.layout.fragment_game_main;
    public static final int leftPanel = R.layout.game_left_panel;
    public static final int rightPanel = R.layout.game_right_panel;
    /** The alternate panels (usesAlternateLayout) show the same views. */
    public static final int leftPanelAlt = leftPanel;
    /**
     * Declare this alias after rightPanel, because Java rejects a forward reference by simple name
     * in a static field initializer.
     */
    public static final int rightPanelAlt = rightPanel;

    // items and town web view
    public static final int activityItemList = R.layout.activity_item_list;
    public static final int fragmentItemList = R.layout.fragment_item_list;
    public static final int itemRow = R.layout.item_row;
    public static final int itemLamps = R.layout.item_lamps;

    // item shop
    public static final int itemShop = R.layout.item_shop;

    // history, options, FAQ, tutorial, debug
    public static final int activity_history_tab = R.layout.activity_history_tab;
    /**
     * These names match their layout resource names exactly, unlike the camelCase fields above.
     */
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

package jp.co.galvavik.m777;

import jp.obdelor.a12026675.lite.R;

public final class LayoutIds {
    /**
     * Compile-time constant: every reader inlines 2131099785 and keeps it until recompiled.
     */
    public static final int id = 2131099785;

    // dialog framework (issue 3)
    public static final int dialogDefault = R.layout.dialog_default;
    public static final int actionDialog = R.layout.dialog_action;
    public static final int actionMenuItem = R.layout.dialog_action_menu_item;
    public static final int webViewDialog = R.layout.dialog_web_view;
    public static final int exchangeContent = R.layout.dialog_exchange_content;
    public static final int shortageContent = R.layout.dialog_shortage_content;

    // game server protocol (issue 4)
    public static final int resource_message = R.layout.resource_message;
    public static final int resource_download_progress = R.layout.resource_download_progress;
    public static final int resource_data_check = R.layout.resource_data_check;

    // engine and storage (issue 8)

    // start and loading (issue 9)

    // game screen (issue 10)

    // items and town web view (issue 11)

    // item shop (issue 12)

    // history, options, FAQ, tutorial, debug (issue 13)
}

package jp.co.galvavik.m777;

import jp.obdelor.a12026675.lite.R;

/**
 * Animation ids.
 */
public final class IdConstantsB {
    // dialog framework (issue 3): a dialog button's press
    public static final int dialogTitleId = R.anim.dialog_button_touch;
}

/*
 * Exposes animation resource ids as constants, so other code can name them without importing the
 * lite package's R class.
 */
package jp.co.galvavik.m777;

import jp.obdelor.a12026675.lite.R;

/**
 * Animation ids.
 */
public final class IdConstantsB {
    // dialog framework: a dialog button's press
    public static final int dialogTitleId = R.anim.dialog_button_touch;

    // game screen: the data panel's page flips
    public static final int slideIn = R.anim.slide_in;
    public static final int slideOut = R.anim.slide_out;
}

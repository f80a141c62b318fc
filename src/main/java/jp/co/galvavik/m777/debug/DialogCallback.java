package jp.co.galvavik.m777.debug;

import jp.co.galvavik.m777.dialog.DefaultDialogFragment;

/**
 * Handles one dialog's result; the helpers compare a mode against 0, 1 or 2.
 */
public abstract class DialogCallback {
    abstract public boolean onDialogResult(DefaultDialogFragment dialog, int which);

    protected boolean isMode2(int mode) {
        return mode == 2;
    }
    protected boolean isMode1(int mode) {
        return mode == 1;
    }
    protected boolean isMode0(int mode) {
        return mode == 0;
    }

    // The names callers use for the buttons DefaultDialogFragment reports: 0 positive, 1 neutral,
    // 2 negative. The shortage dialog lists shop, quit and resume in that order.
    protected boolean isPositive(int which) {
        return isMode0(which);
    }
    protected boolean isNeutral(int which) {
        return isMode1(which);
    }
    protected boolean isNegative(int which) {
        return isMode2(which);
    }
    protected boolean isCancel(int which) {
        return isMode2(which);
    }
    protected boolean isShopButton(int which) {
        return isMode0(which);
    }
    protected boolean isQuitButton(int which) {
        return isMode1(which);
    }
    protected boolean isResumeButton(int which) {
        return isMode2(which);
    }

}

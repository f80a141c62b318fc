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

}

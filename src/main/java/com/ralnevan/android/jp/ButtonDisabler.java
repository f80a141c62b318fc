/*
 * A UI-thread task that disables the guarded button of the guard's dialog, and does nothing if the
 * dialog has no button for that id.
 */
package com.ralnevan.android.jp;

import android.widget.Button;

class ButtonDisabler implements Runnable {
    final DoubleTapGuardListener guard;
    ButtonDisabler(DoubleTapGuardListener guardListener) {
        this.guard = guardListener;
    }
    public void run() {
        Button button = this.guard.dialog.getButton(this.guard.which);
        if (button != null) {
            button.setEnabled(false);
        }
    }
}

/*
 * Re-enables touch on the BaseGameFragment that DialogShowRunnable disabled, once the dialog this
 * listener is attached to is cancelled.
 */
package jp.co.galvavik.m777;

import android.content.DialogInterface;

class CancelStateListener implements DialogInterface.OnCancelListener {

    final DialogShowRunnable parent;

    CancelStateListener(DialogShowRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        parent.owner.owner.setTouchable(true);
    }

}

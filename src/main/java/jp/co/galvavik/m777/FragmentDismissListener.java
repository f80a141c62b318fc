/*
 * Re-enables touch on the game fragment each time the dialog it is attached to is dismissed.
 */
package jp.co.galvavik.m777;

import android.content.DialogInterface;

class FragmentDismissListener implements DialogInterface.OnDismissListener {
    final BaseGameFragment owner;

    FragmentDismissListener(BaseGameFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.setTouchable(true);
    }
}

/*
 * Click listener for a HostSelectFragment whose one action is to clear input focus and hide the
 * soft keyboard.
 */
package jp.co.galvavik.m777;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final HostSelectFragment owner;

    ActionClickListener(HostSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.clearFocusAndHideKeyboard();
    }
}

/*
 * Starts a round on the fragment on long press. Returning false leaves the event unconsumed.
 */
package jp.co.galvavik.m777;

import android.view.View;

class LongClickHandler implements View.OnLongClickListener {
    final BaseGameFragment owner;

    LongClickHandler(BaseGameFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.onRoundBegin();
        return false;
    }
}

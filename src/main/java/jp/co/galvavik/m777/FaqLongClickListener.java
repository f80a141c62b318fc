/*
 * Returning true consumes each long click, so the view does no further long-press handling.
 */
package jp.co.galvavik.m777;

import android.view.View;

class FaqLongClickListener implements View.OnLongClickListener {

    final FaqActivity activity;

    FaqLongClickListener(FaqActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }

}

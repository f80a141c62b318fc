/*
 * One-shot layout listener that stores the footer view's height in the fragment's rightPanelStatus
 * field after layout, then unregisters itself.
 */
package jp.co.galvavik.m777;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import jp.co.galvavik.m777.util.M777Log;

class FooterHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BaseGameFragment owner;
    final View view;
    final ViewTreeObserver observer;

    FooterHeightLayoutListener(BaseGameFragment owner, View view, ViewTreeObserver observer) {
        this.owner = owner;
        this.view = view;
        this.observer = observer;
    }

    @Override
    public void onGlobalLayout() {
        owner.rightPanelStatus = view.getHeight();
        M777Log.logDebug("Footer Height Decided. : " + owner.rightPanelStatus);

        // Both branches remove this listener so it fires once; the renamed method exists from API
        // 16, and the old name serves earlier versions.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            observer.removeOnGlobalLayoutListener(this);
        } else {
            observer.removeGlobalOnLayoutListener(this);
        }
    }
}

/*
 * Clears the debug tallies and history, forces every page to repaint, and confirms with a toast.
 */
package jp.co.galvavik.m777.debug;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        DebugTools.reset();
        DebugTools.refresh(/*forceRefresh*/true);
        DebugTools.showToast(v.getContext(), "収支情報をリセットしました");
    }
}

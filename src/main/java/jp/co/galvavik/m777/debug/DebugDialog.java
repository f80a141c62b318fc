/*
 * An AlertDialog that passes every touch to the shared debug gesture detector before normal
 * dispatch, so flings are still seen while it is open.
 */
package jp.co.galvavik.m777.debug;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;

final class DebugDialog extends AlertDialog {
    DebugDialog(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DebugTools.gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}

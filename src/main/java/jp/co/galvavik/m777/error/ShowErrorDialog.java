/*
 * Posted to the main looper by ErrorHandler.show. It shows a StatusDialog built from the handler's
 * current fields under the tag "error_dialog".
 */
package jp.co.galvavik.m777.error;

import android.support.v4.app.FragmentManager;

import jp.co.galvavik.m777.HostSelectFragment;
import jp.co.galvavik.m777.M777Activity;
import jp.co.galvavik.m777.dialog.StatusDialog;
import jp.co.galvavik.m777.util.AppLauncher;

/**
 * ダイアログの表示
 */
class ShowErrorDialog implements Runnable {
    final ErrorHandler handler;

    ShowErrorDialog(final ErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Only debuggable builds reset the host-select confirmation, and only when it is set.
        if (AppLauncher.isDebuggable()) {
            if (HostSelectFragment.checkConfirmed(handler.getContext(), false)) {
                HostSelectFragment.clearConfirmed(handler.getContext());
            }
        }
        // The context must be an M777Activity, or this cast throws.
        FragmentManager manager = ((M777Activity) handler.getContext()).getSupportFragmentManager();
        // The tag check keeps the dialog to a single instance. An error arriving while one is
        // showing gets no new dialog.
        if (manager.findFragmentByTag("error_dialog") == null) {
            StatusDialog.newInstance(handler).show(manager, "error_dialog");
        }
    }
}

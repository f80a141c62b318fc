/*
 * Holds what an error dialog needs: the context, the network thread, and the ErrorInfo and mode
 * passed to the latest show call. ShowErrorDialog later reads these fields on the main thread.
 */
package jp.co.galvavik.m777.error;

import android.content.Context;
import android.os.Handler;

import jp.co.galvavik.m777.command.NetworkThread;
import jp.co.galvavik.m777.command.RequestMarker;

public class ErrorHandler implements RequestMarker {
    public int mode = 0;
    public ErrorInfo pendingAction;
    protected Context context;
    private final NetworkThread listener;

    public ErrorHandler(Context context, NetworkThread listener) {
        this.context = context;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Stores the action and mode before posting because the dialog reads them from the fields. A
     * second call before the post runs overwrites the first. Always returns false.
     */
    public boolean show(ErrorInfo action, int mode) {
        this.mode = mode;
        pendingAction = action;
        // ダイアログの表示はメインスレッドで行う
        new Handler(context.getMainLooper()).post(new ShowErrorDialog(this));
        return false;
    }

    public NetworkThread getListener() {
        return listener;
    }
}

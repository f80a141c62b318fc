/*
 * Passes error results from the network thread to the UI. onProgress pauses that thread's queue,
 * then posts a DeliverTask to the context's main looper.
 */
package jp.co.galvavik.m777.command;

import android.content.Context;
import android.os.Handler;

import jp.co.galvavik.m777.error.ErrorInfo;

public class MainThreadCallback implements ProgressCallback {
    final Context context;
    final NetworkThread network;

    public MainThreadCallback(Context context, NetworkThread network) {
        this.context = context;
        this.network = network;
    }

    @Override
    public void onProgress(final ErrorInfo info, int count) {
        // Paused before posting, so the loop does not resend the failing entry while the error is
        // being shown.
        this.network.markInvalid();
        Handler handler = new Handler(this.context.getMainLooper());
        handler.post(new DeliverTask(this, info, count));
    }
}

/*
 * On a server reply, the stored counter is decremented and the data callback's pending work is
 * cancelled. ShowDialogRunnable is then posted to the handler, so the dialog is shown on the
 * handler's thread.
 */
package jp.co.galvavik.m777;

import android.os.Handler;

import java.util.List;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.StringListCallback;
import jp.co.galvavik.m777.preference.CounterStore;

class ShowLoadingDialogCallback implements StringListCallback {
    final Handler handler;
    final BaseGameFragment mainFragment;

    ShowLoadingDialogCallback(BaseGameFragment baseGameFragment, Handler handler) {
        this.mainFragment = baseGameFragment;
        this.handler = handler;
    }

    @Override
    public void onStrings(ApiEndpoint endpoint, List<String> list) {
        // This is the same counter step as ClearPreferenceCallback; the two differ only in what
        // they do after it.
        CounterStore.decrementCounter(this.mainFragment.getActivity());
        ((StartActivity) this.mainFragment.getActivity()).getDataCallback().cancelPending();
        this.handler.post(new ShowDialogRunnable(this));
    }
}

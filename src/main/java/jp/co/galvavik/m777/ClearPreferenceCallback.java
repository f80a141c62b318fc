/*
 * Reacts to a server reply by decrementing the stored counter and then restarting the activity;
 * the endpoint and strings of the reply are ignored.
 */
package jp.co.galvavik.m777;

import android.os.Handler;

import java.util.List;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.StringListCallback;
import jp.co.galvavik.m777.preference.CounterStore;

class ClearPreferenceCallback implements StringListCallback {
    final Handler handler;
    final BaseGameFragment mainFragment;

    ClearPreferenceCallback(BaseGameFragment baseGameFragment, Handler handler) {
        this.mainFragment = baseGameFragment;
        this.handler = handler;
    }

    @Override
    public void onStrings(ApiEndpoint endpoint, List<String> list) {
        CounterStore.decrementCounter(this.mainFragment.getActivity());
        // The restart is posted rather than run inline, so it happens on the handler's thread
        // after this callback returns.
        this.handler.post(new RestartActivityRunnable(this));
    }
}

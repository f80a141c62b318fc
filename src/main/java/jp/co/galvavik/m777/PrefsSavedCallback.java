/*
 * Response callback for the shop request made by MenuDialogListener: it decrements the stored
 * counter for the fragment's activity, then posts RestartActivityTask through the given Handler.
 */
package jp.co.galvavik.m777;

import android.os.Handler;

import java.util.List;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.StringListCallback;
import jp.co.galvavik.m777.preference.CounterStore;

class PrefsSavedCallback implements StringListCallback {
    final MenuDialogListener owner;
    final Handler handler;

    PrefsSavedCallback(MenuDialogListener owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onStrings(ApiEndpoint endpoint, List<String> body) {
        CounterStore.decrementCounter(owner.owner.getActivity());

        // The relaunch is posted, not run inline, so it executes on the Handler's thread.
        handler.post(new RestartActivityTask(this));
    }
}

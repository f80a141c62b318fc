/*
 * Handles a string-list response by decrementing a stored counter and posting a
 * LaunchSchemeRunnable to the given handler. The fragment, intent and activity fields are read by
 * that runnable to build and start the launch.
 */
package jp.co.galvavik.m777;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import java.util.List;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.StringListCallback;
import jp.co.galvavik.m777.preference.CounterStore;

class IntentLaunchCallback implements StringListCallback {

    final BaseGameFragment fragment;

    final Handler handler;

    final Intent intent;

    final Activity activity;

    IntentLaunchCallback(BaseGameFragment fragment, Handler handler, Intent intent, Activity activity) {
        this.fragment = fragment;
        this.handler = handler;
        this.intent = intent;
        this.activity = activity;
    }

    @Override
    public void onStrings(ApiEndpoint ep, List<String> respData) {
        // Undoes the increment made in StartActivity.loadMainFragment, before the launch is
        // posted.
        CounterStore.decrementCounter(fragment.getActivity());
        handler.post(new LaunchSchemeRunnable(this));
    }
}

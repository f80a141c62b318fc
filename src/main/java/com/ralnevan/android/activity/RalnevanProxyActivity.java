/*
 * Lets code without an activity start another one for a result. startActivityForResultViaProxy
 * parks the intent, request code and listener in static fields and starts the proxy. onCreate
 * takes and clears them, tells the listener and starts the intent, and onActivityResult forwards
 * the result and finishes. The static slot holds one request, so a second call before the proxy's
 * onCreate replaces the first.
 */
package com.ralnevan.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralnevan.android.ActivityStorage;

/**
 * A see-through activity that starts an intent for a result on behalf of code that has no activity
 * of its own, hands the result to its listener and finishes.
 */
public class RalnevanProxyActivity extends Activity {

    public interface ResultListener {
        void onProxyStarted(RalnevanProxyActivity proxyActivity);

        void onActivityResult(RalnevanProxyActivity proxyActivity, int requestCode, int resultCode, Intent data);
    }

    /**
     * Shared hand-off slot, written and read under the class lock.
     */
    private static Intent pendingIntent;
    private static int pendingRequestCode;
    private static ResultListener pendingListener;

    private ResultListener listener;

    /** Starts intent for requestCode from caller (or the current activity when null). */
    public static void startActivityForResultViaProxy(Activity caller, Intent intent, int requestCode,
            ResultListener listener) {
        if (caller == null) {
            caller = ActivityStorage.getInstance().getCurrentActivity();
        }
        if (caller == null) {
            return;
        }
        synchronized (RalnevanProxyActivity.class) {
            pendingIntent = intent;
            pendingRequestCode = requestCode;
            pendingListener = listener;
        }
        caller.startActivity(new Intent(caller, RalnevanProxyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the target activity is already running, so the listener comes back
        // from onRetainNonConfigurationInstance and the slot is not read again.
        if (savedInstanceState != null) {
            listener = (ResultListener) getLastNonConfigurationInstance();
            return;
        }
        Intent intent;
        int requestCode;
        synchronized (RalnevanProxyActivity.class) {
            intent = pendingIntent;
            requestCode = pendingRequestCode;
            listener = pendingListener;
            pendingIntent = null;
            pendingListener = null;
        }
        // An empty slot, as when two proxies were started and the first took the only request,
        // closes this proxy with no callback.
        if (intent == null) {
            finish();
            return;
        }
        if (listener != null) {
            listener.onProxyStarted(this);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (listener != null) {
            listener.onActivityResult(this, requestCode, resultCode, data);
        }
        // The proxy finishes on any result, even one for another request code.
        finish();
    }
}

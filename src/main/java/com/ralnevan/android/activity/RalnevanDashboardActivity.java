/*
 * Opens a platform page in a full-screen WebView and reports its closing through
 * LocalBroadcastManager. launch keeps the caller's receiver in a static map under its response id
 * and registers it for ACTION_CLOSED. When the activity is really finishing, onDestroy broadcasts
 * that id, then removes and unregisters the matching receiver. Every registered receiver hears
 * every closing, so receivers must compare the response id themselves.
 */
package com.ralnevan.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnevan.android.ActivityStorage;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a platform page full screen. When it closes it broadcasts "response_id" to the receiver
 * given to launch, which is then unregistered.
 */
public class RalnevanDashboardActivity extends Activity {

    static final String ACTION_CLOSED = "com.ralnevan.android.activity.DASHBOARD_CLOSED";
    static final String EXTRA_URL = "url";
    static final String EXTRA_RESPONSE_ID = "response_id";

    private static final Map<String, BroadcastReceiver> receivers = new HashMap<String, BroadcastReceiver>();

    /** Opens url; onClosed hears the closing broadcast. The extras are added to the intent. */
    public static void launch(String responseId, String url, Bundle extras, BroadcastReceiver onClosed) {
        Activity caller = ActivityStorage.getInstance().getCurrentActivity();
        // Without a current activity nothing is registered or started, and the caller's receiver
        // is never called.
        if (caller == null) {
            return;
        }
        // The application context is used because the broadcast manager outlives the calling
        // activity.
        Context app = caller.getApplicationContext();
        if (onClosed != null) {
            synchronized (receivers) {
                receivers.put(responseId, onClosed);
            }
            LocalBroadcastManager.getInstance(app).registerReceiver(onClosed, new IntentFilter(ACTION_CLOSED));
        }
        Intent intent = new Intent(caller, RalnevanDashboardActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_RESPONSE_ID, responseId);
        caller.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps links loading inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroy for a configuration change is not a closing: the page is re-created, so no
        // broadcast is sent and the receiver stays registered.
        if (!isFinishing()) {
            return;
        }
        String responseId = getIntent().getStringExtra(EXTRA_RESPONSE_ID);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getApplicationContext());
        // The synchronous send delivers to the receiver before it is unregistered below.
        manager.sendBroadcastSync(new Intent(ACTION_CLOSED).putExtra(EXTRA_RESPONSE_ID, responseId));
        BroadcastReceiver receiver;
        synchronized (receivers) {
            receiver = receivers.remove(responseId);
        }
        if (receiver != null) {
            manager.unregisterReceiver(receiver);
        }
    }
}

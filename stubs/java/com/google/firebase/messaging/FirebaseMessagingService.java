/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (no usable build is served to
 * us). No message comes from any server: a message arrives only when a test or the start command
 * hands one, either by calling onMessageReceived or by starting the service with the action
 * "com.google.firebase.MESSAGING_EVENT" (the data as string extras). The action
 * "com.google.firebase.messaging.NEW_TOKEN" with the extra "token" calls onNewToken.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread, so both callbacks do too, unlike Firebase, which
        // calls them on a background thread.
        if (intent != null && ACTION_MESSAGE.equals(intent.getAction()) && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        } else if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

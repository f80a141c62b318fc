/*
 * Receives Firebase Cloud Messaging events. It copies push data into a Bundle for
 * RemoteNotificationController, and asks the controller to refresh the token when a new one is
 * issued.
 */
package com.ralnevan.android.fcm;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralnevan.android.utils.Logger;

import java.util.Map;

public class MessageListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.info("MessageListenerService", "Message\u3000: " + remoteMessage.getMessageId());

        // Only these six data keys are copied; a key absent from the payload is stored in the
        // Bundle as a null string.
        Map<String, String> data = remoteMessage.getData();
        Bundle bundle = new Bundle();
        bundle.putString("message", data.get("message"));
        bundle.putString("style", data.get("style"));
        bundle.putString("sound", data.get("sound"));
        bundle.putString("collapseKey", data.get("collapseKey"));
        bundle.putString("iconUrl", data.get("iconUrl"));
        bundle.putString("extras", data.get("extras"));

        //Push通知の振り分け
        RemoteNotificationController.dispatchMessage(getApplicationContext(), bundle);
    }

    @Override
    public void onNewToken(String refreshedToken) {
        Logger.info("MessageListenerService", "started refresh token. ");
        RemoteNotificationController.refreshToken(getApplicationContext());
    }
}

/*
 * Checks the notification calls against the platform server. The enabled setting is read and
 * written on the server user, a payload sent to another user lands in that user's notification
 * list, and a new FCM token is kept on the device and uploaded. The second test feeds messages to
 * MessageListenerService and shows two delivery paths: the registered listener while the app is in
 * front, and a system notification once the activity is paused. Every callback writes the shared
 * result slot, and next() waits for and clears it, so calls run one after another.
 */
package com.ralnevan.android.fcm;

import static com.ralnevan.android.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.ralnevan.android.Error;
import com.ralnevan.android.PlatformTestSupport;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.jp.service.RemoteNotificationApi;
import com.ralnevan.android.social.common.RemoteNotification;
import com.ralnevan.android.social.common.RemoteNotificationPayload;
import com.ralnevan.android.social.common.RemoteNotificationResponse;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.platform.PlatformServer;

/** Remote notification settings, sending, this install's token and received messages. */
@RunWith(RobolectricTestRunner.class)
public class RemoteNotificationTest {

    private PlatformTestSupport platform;
    /**
     * Written by every Listener callback. next() waits until it is non-null and resets it to null.
     */
    private final AtomicReference<Object> result = new AtomicReference<Object>();

    @Before
    public void setUp() throws Exception {
        platform = PlatformTestSupport.signIn();
    }

    private Object next() throws Exception {
        await(() -> result.get() != null);
        return result.getAndSet(null);
    }

    /**
     * One object serves all three callback types. Each success kind is stored as a distinct value:
     * a Boolean, the string "ok", or the response.
     */
    private class Listener implements RemoteNotification.OnGetRemoteNotificationsEnabledComplete,
            RemoteNotification.OnSetRemoteNotificationsEnabledComplete, RemoteNotification.OnSendComplete {
        public void onError(Error error) { result.set(error); }
        public void onSuccess(boolean enabled) { result.set(enabled); }
        public void onSuccess() { result.set("ok"); }
        public void onSuccess(RemoteNotificationResponse response) { result.set(response); }
    }

    @Test
    public void settingsSendingAndTokenUpload() throws Exception {
        Listener l = new Listener();
        RemoteNotificationApi.getNotificationsEnabled(l);
        // Notifications start enabled. The change to false is checked on the server user itself,
        // not through another read.
        assertEquals(true, next());
        RemoteNotificationApi.setNotificationsEnabled(false, l);
        assertEquals("ok", next());
        assertEquals(false, platform.user.notificationsEnabled);

        PlatformServer.User friend = platform.otherUser("push-friend");
        RemoteNotificationPayload payload = new RemoteNotificationPayload("your turn");
        payload.setExtras(Collections.singletonMap("room", "7"));
        RemoteNotificationApi.sendNotification(friend.id, payload, l);
        assertTrue(next() instanceof RemoteNotificationResponse);
        JSONObject sent = friend.notifications.get(0).getJSONObject("payload");
        assertEquals("your turn", sent.getString("message"));
        // The extras map arrives as a JSON string in the payload's extras field and must be parsed
        // again to read room.
        assertEquals("7", new JSONObject(sent.getString("extras")).getString("room"));

        // A new token: fetched for this install, kept, and uploaded for the signed-in user.
        MessageListenerService service = Robolectric.setupService(MessageListenerService.class);
        // The argument is not what gets uploaded. The token kept in the c2dm shared preferences
        // under dm_registration is the one sent, with type FCM.
        service.onNewToken("ignored");
        // The upload is asynchronous, so the server user's pushToken is polled until it appears.
        await(() -> platform.user.pushToken != null);
        String stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE).getString("dm_registration", null);
        assertEquals(stored, platform.user.pushToken.getString("token"));
        assertEquals("FCM", platform.user.pushToken.getString("type"));
    }

    /**
     * Builds the data message the service receives: a message id, the text, and extras as a JSON
     * string.
     */
    private static RemoteMessage message(String text) {
        Bundle data = new Bundle();
        data.putString("google.message_id", "m1");
        data.putString("message", text);
        data.putString("extras", "{\"gift\":\"3\"}");
        return new RemoteMessage(data);
    }

    @Test
    public void messagesGoToTheListenerInFrontOrBecomeANotification() throws Exception {
        AtomicReference<Intent> received = new AtomicReference<Intent>();
        // The listener only records the intent it is handed. A non-null value shows the in-front
        // path was taken.
        RemoteNotificationApi.setListener((context, intent) -> received.set(intent));
        MessageListenerService service = Robolectric.setupService(MessageListenerService.class);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        service.onMessageReceived(message("in front"));
        await(() -> received.get() != null);
        assertEquals("in front", received.get().getStringExtra("message"));
        // In front, delivery goes only to the listener and no notification is posted.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // In the background the message is posted as a notification; tapping it relaunches the app.
        Ralnevan.onPause(platform.activity);
        // Cleared so that the assertNull below proves the background message bypassed the
        // listener.
        received.set(null);
        service.onMessageReceived(message("come back"));
        await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        assertNull(received.get());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The launch intent is read back from the notification's PendingIntent. It must carry the
        // message, the extras JSON and the launcher category.
        Intent launch = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("come back", launch.getStringExtra("message"));
        assertEquals("3", new JSONObject(launch.getStringExtra("extras")).getString("gift"));
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
    }
}

/*
 * Groups the callback and hook interfaces of remote notifications under one holder that cannot be
 * instantiated. Three one-shot result callbacks cover setting the enabled flag, reading it and
 * sending a message. Two long-lived hooks cover incoming messages: the listener receives each
 * message intent, and the client may adjust the notification, take over the message or watch token
 * changes.
 */
package com.ralnevan.android.social.common;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.ralnevan.android.Error;

/**
 * Callbacks and hooks of the remote notifications (jp.service.RemoteNotificationApi and
 * fcm.RemoteNotificationController).
 */
public final class RemoteNotification {

    public interface OnSetRemoteNotificationsEnabledComplete {
        void onError(Error error);

        void onSuccess();
    }

    public interface OnGetRemoteNotificationsEnabledComplete {
        void onError(Error error);

        void onSuccess(boolean enabled);
    }

    public interface OnSendComplete {
        void onError(Error error);

        /**
         * response wraps the server's JSON reply without parsing it.
         */
        void onSuccess(RemoteNotificationResponse response);
    }

    /** Receives the messages that arrive while an activity of the app is in front. */
    public interface RemoteNotificationListener {
        void handleReceive(Context context, Intent intent);
    }

    /** Lets the app adjust or take over the handling of messages and tokens. */
    public interface RemoteNotificationClient {
        /** May change the notification before it is posted. */
        void tweakNotification(Notification notification, Context context, Intent intent);

        /** Returns true when the app has handled the message itself. */
        boolean handleMessage(Context context, Intent intent);

        /** Told of a new registration token; the return value is only logged. */
        boolean handleRegistration(Context context, String registrationId);
    }

    private RemoteNotification() {
    }
}

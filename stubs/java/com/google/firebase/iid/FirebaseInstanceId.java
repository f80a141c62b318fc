/*
 * Stand-in for Firebase's FirebaseInstanceId (gone from the served versions). It asks no server:
 * the token for a sender id and scope is made once for this install (a random value) and kept in
 * the app's preferences "com.google.firebase.iid.standin", so later calls return the same token.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /** Like the real one, it finds the application itself. */
    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            try {
                Context app = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                instance = new FirebaseInstanceId(app);
            } catch (Exception e) {
                throw new IllegalStateException("no application to keep the token in", e);
            }
        }
        return instance;
    }

    /**
     * The real getToken fetches the token from the instance-ID service over the network. This one
     * makes the token locally and touches only the app's preferences.
     */
    public synchronized String getToken(String senderId, String scope) throws IOException {
        if (context == null) {
            throw new IOException("no application context");
        }
        SharedPreferences prefs = context.getSharedPreferences("com.google.firebase.iid.standin", Context.MODE_PRIVATE);
        String key = senderId + "|" + scope;
        String token = prefs.getString(key, null);
        if (token == null) {
            token = "standin-" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, token).commit();
        }
        return token;
    }
}

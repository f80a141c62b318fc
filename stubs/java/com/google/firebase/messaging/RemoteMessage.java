/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: a received message, built from the
 * Bundle it arrived in. The id is the extra "google.message_id"; the data are the other string
 * entries, leaving out the "google." and "from" keys.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    public String getMessageId() {
        return bundle.getString("google.message_id");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // "gcm."-prefixed keys, "message_type" and "collapse_key" stay in the data here;
            // Firebase drops them.
            if (value instanceof String && !key.startsWith("google.") && !key.equals("from")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}

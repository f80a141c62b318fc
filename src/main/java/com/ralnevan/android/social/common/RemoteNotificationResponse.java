/*
 * Wraps the raw JSON reply to a sent notification without parsing it; getJson returns that same
 * object.
 */
package com.ralnevan.android.social.common;

import org.json.JSONObject;

/**
 * The server's reply to a sent remote notification.
 */
public class RemoteNotificationResponse {

    private final JSONObject json;

    public RemoteNotificationResponse(JSONObject json) {
        this.json = json;
    }

    /** The reply as the server sent it. */
    public JSONObject getJson() {
        return json;
    }
}

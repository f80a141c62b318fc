/*
 * Mutable holder for a notification's message and its optional delivery settings; toJsonObject
 * turns it into the JSON a send request carries. Only the message is required, and the style,
 * sound, collapse key, icon and extras may each be set or left unset.
 */
package com.ralnevan.android.social.common;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The content of a remote notification. Its JSON keys are the data keys the messaging service
 * reads: message, style, sound, collapseKey, iconUrl and extras.
 */
public class RemoteNotificationPayload {

    private String message;
    private String style;
    private String sound;
    private String collapseKey;
    private String iconUrl;
    /**
     * Starts as an empty map rather than null, so callers can add to getExtras directly; setExtras
     * may replace it with null, which toJsonObject tolerates.
     */
    private Map<String, String> extras = new HashMap<String, String>();

    /**
     * The message is the only value set at construction; every other value stays null until its
     * setter is called.
     */
    public RemoteNotificationPayload(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getStyle() {
        return style;
    }

    public String getSound() {
        return sound;
    }

    public String getCollapseKey() {
        return collapseKey;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Returns the live map, so entries added through it show up in the next toJsonObject.
     */
    public Map<String, String> getExtras() {
        return extras;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setCollapseKey(String collapseKey) {
        this.collapseKey = collapseKey;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    /**
     * Unset values are left out. The extras are sent as a JSON object string, the form the
     * receiving side parses.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        // put with a null value removes the key, so a null message leaves "message" out just as
        // putOpt does for the optional fields.
        json.put("message", message);
        json.putOpt("style", style);
        json.putOpt("sound", sound);
        json.putOpt("collapseKey", collapseKey);
        json.putOpt("iconUrl", iconUrl);
        // A null map and an empty map both leave the "extras" key out entirely.
        if (extras != null && !extras.isEmpty()) {
            // Nested as a string, not as an object: extras {"k":"v"} produce
            // "extras":"{\"k\":\"v\"}".
            json.put("extras", new JSONObject(extras).toString());
        }
        return json;
    }
}

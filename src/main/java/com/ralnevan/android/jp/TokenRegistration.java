/*
 * Carries one push token with its OS, device model and type, fixed at construction, as a JSON
 * object.
 */
package com.ralnevan.android.jp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This install's push token with the device it belongs to, as sent by
 * remotenotification.updateToken.
 */
public class TokenRegistration {

    private final String token;
    private final String osName;
    private final String deviceModel;
    private final String type;

    public TokenRegistration(String token, String osName, String deviceModel, String type) {
        this.token = token;
        this.osName = osName;
        this.deviceModel = deviceModel;
        this.type = type;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // org.json drops a key whose value is null, so a missing field is left out of the object
        // rather than sent as null.
        json.put("token", token);
        json.put("osName", osName);
        json.put("deviceModel", deviceModel);
        json.put("type", type);
        return json;
    }
}

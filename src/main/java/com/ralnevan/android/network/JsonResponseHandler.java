/*
 * Routes the base handler's onError2 to the abstract onError, so subclasses receive errors through
 * the one method they must implement.
 */
package com.ralnevan.android.network;

import org.json.JSONObject;

/**
 * JSON handler whose errors arrive in onError.
 */
public abstract class JsonResponseHandler extends RalnevanJsonResponseHandler {
    public JsonResponseHandler(Object listener) {
        super(listener);
    }

    @Override
    public void onError2(com.ralnevan.android.Error error, JSONObject response) {
        onError(error, response);
    }

    public abstract void onError(com.ralnevan.android.Error error, JSONObject response);
}

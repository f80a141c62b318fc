/*
 * A base response handler that parses raw body strings as JSON and turns every outcome into
 * onError2 or one of two success callbacks. a(String) is the success path: it parses the body,
 * checks objects for error markers, and builds an Error from "error"/"error_msg" or from
 * "Error"{Code, Message}. a(Throwable, String) is the failure path: a non-null body gives
 * SERVER_ERROR, and a null body goes through onConnectionFailure and onFailure to
 * NETWORK_UNAVAILABLE. The default onSuccessArray and onSuccessObject both report INVALID_DATA, so
 * a subclass overrides whichever its requests return.
 */
package com.ralnevan.android.network;

import c.a.a.a.d_2;

import com.ralnevan.android.network.cache.RequestListener;
import com.ralnevan.android.utils.ErrorMap;
import com.ralnevan.android.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class RalnevanJsonResponseHandler extends d_2 {

    /**
     * Used only when it is a RequestListener; null or any other object is ignored by a().
     */
    private Object listener;

    public RalnevanJsonResponseHandler(){
        super();
    }

    public RalnevanJsonResponseHandler(Object listener) {
        super();
        this.listener = listener;
    }

    /**
     * Positive codes pass through, zero maps to 200, -32603 to 500, and any other negative code to
     * 400. For example, 401 stays 401 and -32601 becomes 400.
     */
    private int toHttpStatus(int errorCode) {
        int status = 0;

        if (errorCode > 0) {
            status = errorCode;
        } else if (errorCode < 0) {
            if (errorCode == -32603) {
                status = 500;
            } else {
                status = 400;
            }
        } else {
            status = 200;
        }

        return status;
    }

    /**
     * Only the first key found, in the order "success", "error", "Error", decides the result. So
     * {"success":true,"Error":{}} is not an error. A value getBoolean cannot read throws, and the
     * catch leaves the result false.
     */
    private boolean isErrorResponse(JSONObject response) {
        boolean isError = false;

        try {
            if (response.has("success")) {
                isError = !response.getBoolean("success");
            } else if (response.has("error")) {
                isError = response.getBoolean("error");
            } else if (response.has("Error")) {
                isError = true;
            }
        } catch (JSONException e) {
        }

        return isError;
    }

    @Override
    public void a() {
        if (this.listener instanceof RequestListener) {
            ((RequestListener)this.listener).onFinish();
        }
    }

    @Override
    public void a(String responseBody) {
        Logger.d("RalnevanJsonHttpResponseHandler", "onSuccess");

        try {
            Object parsed = parseResponse(responseBody);
            if (parsed instanceof JSONObject) {
                JSONObject response = (JSONObject) parsed;
                if (isErrorResponse(response)) {
                    com.ralnevan.android.Error error = null;
                    // "error" can be present here alongside "success":false, as in
                    // {"success":false,"error":5,"error_msg":"x"}, which gives code 5. If the flag
                    // came from "error":true, getInt throws, and the outer catch sends the body to
                    // a(Throwable, String), which reparses it and reports SERVER_ERROR with that
                    // object.
                    if (response.has("error")) {
                        int code = response.getInt("error");
                        String message = response.getString("error_msg");
                        error = new com.ralnevan.android.Error(code, message);
                    }
                    else if (response.has("Error")) {
                        JSONObject errorResponse = response.getJSONObject("Error");
                        // Code is read with getString and parsed as a decimal int.
                        int code = Integer.parseInt(errorResponse.getString("Code"));
                        String message = errorResponse.getString("Message");
                        error = new com.ralnevan.android.Error(code, message);
                    }

                    // Reached when "success" was false but neither error key exists; the whole
                    // response text becomes the message.
                    if (error == null) {
                        error = new com.ralnevan.android.Error(0, response.toString());
                    }

                    onError2(error, response);
                } else {
                    onSuccessObject((JSONObject) parsed);
                }
            } else if (parsed instanceof JSONArray) {
                onSuccessArray((JSONArray) parsed);
            } else {
                onError2(
                    new com.ralnevan.android.Error(ErrorMap.INVALID_DATA,
                        new RuntimeException(
                            "Unexpectedly received a response that is neither an object nor an array")),
                    new JSONObject());
            }
        } catch (JSONException e) {
            // The failure path reparses the same body. A body that fails to parse throws again
            // there and carries the exception, while one that parsed but lacked a field reports
            // the parsed object.
            Logger.e("RalnevanJsonHttpResponseHandler", "fail to parse the response to JSON Object from the server response: " + responseBody);
            a(e, responseBody);
        }

    }

    @Override
    public void a(Throwable error, String responseBody) {
        Logger.w("RalnevanJsonHttpResponseHandler",
            "onFailure called with responseBody: " + responseBody , error);

        // A body that parses to an object is handed on as the response. Other parsed values give
        // an empty object. A null body means no response arrived: onConnectionFailure.
        if (responseBody != null) {
            // The body may still hold a JSON response.
            try {
                Object parsed = parseResponse(responseBody);
                if (parsed instanceof JSONObject) {
                    this.onError2(new com.ralnevan.android.Error(ErrorMap.SERVER_ERROR), (JSONObject)parsed);
                    return;
                }

                this.onError2(new com.ralnevan.android.Error(ErrorMap.SERVER_ERROR), new JSONObject());
                return;
            }
            catch(JSONException jsonException) {
                Logger.e("RalnevanJsonHttpResponseHandler", "fail to parse the response to JSON Object from the server response: " + responseBody);
                this.onError2(
                    new com.ralnevan.android.Error(ErrorMap.SERVER_ERROR,
                        jsonException),
                    new JSONObject());
                return;
            }
        }

        onConnectionFailure(error, null);
    }

    /**
     * No response arrived. Goes on to onFailure.
     */
    public void onConnectionFailure(Throwable error, String responseBody) {
        // Reached only from a(Throwable, String) with a null body. Overriding it changes only
        // those failures, and overriding onFailure changes what this default forwards to.
        onFailure(error, responseBody);
    }

    /**
     * The request failed without a usable response: reported as NETWORK_UNAVAILABLE.
     */
    public void onFailure(Throwable error, String responseBody) {
        this.onError2(
            new com.ralnevan.android.Error(ErrorMap.NETWORK_UNAVAILABLE,
                error),
            new JSONObject());
    }

    /**
     * Every outcome reaches this method, including the default success callbacks. The response
     * passed in may be the parsed object, an empty object, or null (from handleErrorObject).
     */
    abstract public void onError2(com.ralnevan.android.Error error,
            JSONObject response);

    /**
     * Callback for a success where JSON array is received.
     *
     * If child class uses requests that only return JSON objects, this method
     * should not be overridden.
     */
    public void onSuccessArray(JSONArray response) {
        Logger.e("RalnevanJsonHttpResponseHandler", "onSuccess - got unexpected array.");
        try {
            // The array is handed on under the key "array"; if building that object throws, the
            // same error carries an empty object instead.
            this.onError2(
                new com.ralnevan.android.Error(ErrorMap.INVALID_DATA,
                    new RuntimeException(
                            "Unexpectedly received an object response")),
                new JSONObject().put("array", response));
        } catch (JSONException e) {
            this.onError2(
                new com.ralnevan.android.Error(ErrorMap.INVALID_DATA,
                    new RuntimeException(
                        "Unexpectedly received an object response")),
                new JSONObject());
        }
    }

    /**
     * Callback for a success where JSON object is received.
     *
     * If child class uses requests that only return JSON arrays, this method
     * should not be overridden.
     */
    public void onSuccessObject(JSONObject response) {
        Logger.e("RalnevanJsonHttpResponseHandler", "onSuccess - got unexpected object.");
        this.onError2(
            new com.ralnevan.android.Error(ErrorMap.INVALID_DATA,
                new RuntimeException("Unexpectedly received an object response")),
            response);
    }

    /**
     * Returns the first value the tokener reads, whether a JSONObject, a JSONArray or a primitive,
     * and throws JSONException on malformed text. Both a(String) and a(Throwable, String) dispatch
     * on its runtime type.
     */
    protected Object parseResponse(String responseBody) throws JSONException {
        return new JSONTokener(responseBody).nextValue();
    }

    /*
     * Handle an error response of the form
     * { "error" : {
     *    "code" :  401,
     *    "message" :  "access token expired"
     *  }
     * }
     * The original "code" is converted to an HTTP status.
     */
    public void handleErrorObject(JSONObject response) {
        // A null response only logs, so no callback fires for it.
        if ( response == null){
            Logger.d("RalnevanJsonHttpResponseHandler", "response is null");
            return;
        }
        JSONObject errorObject = response.optJSONObject("error");
        // If "error" is missing or not an object, the callback gets code 0 and a null message.
        int code = 0;
        String message = null;
        if ( errorObject != null) {
            code = toHttpStatus(errorObject.optInt("code"));
            message = errorObject.optString("message");
        }
        this.onError2(new com.ralnevan.android.Error(code, message), null);
    }

}

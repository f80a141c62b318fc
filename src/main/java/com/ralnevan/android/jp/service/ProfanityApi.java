/*
 * Sends text to the server's "profanity.check" JSON-RPC method and reports the boolean "valid"
 * from the reply to the caller's callback. checkProfanity builds the request, and
 * CheckProfanityResponseHandler turns the reply, a server error or a connection failure into
 * exactly one onSuccess or onError call.
 */
package com.ralnevan.android.jp.service;

import com.ralnevan.android.Error;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.network.RalnevanHttpClient;
import com.ralnevan.android.network.RalnevanJsonResponseHandler;
import com.ralnevan.android.social.common.Profanity;
import com.ralnevan.android.utils.ErrorMap;
import com.ralnevan.android.utils.HttpClientProvider;
import com.ralnevan.android.utils.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProfanityApi {
    
    /**
     * Server errors are passed on as they are, and connection failures become NETWORK_UNAVAILABLE
     * with the throwable as cause.
     */
    protected static class CheckProfanityResponseHandler extends RalnevanJsonResponseHandler {

        protected Profanity.OnCheckProfanityComplete callback;

        CheckProfanityResponseHandler(Profanity.OnCheckProfanityComplete callback) {
            super(callback);
            this.callback = callback;
        }

        @Override
        public void onError2(Error error, JSONObject errorJson) {
            SdkLog.error("RalnevanJsonHttpResponseHandler", (new StringBuilder()).append("checkProfanity - request failure").append(error.getCode()).append(" - ").append(error.getDescription()).toString());
            callback.onError(error);
        }

        @Override
        public void onFailure(Throwable throwable, String errorResponse) {
            SdkLog.error("RalnevanJsonHttpResponseHandler", (new StringBuilder()).append("checkProfanity - request failure due to not connecting to the server: ").append(throwable.getMessage()).toString());
            callback.onError(new Error(ErrorMap.NETWORK_UNAVAILABLE, throwable));
        }

        @Override
        public void onSuccessObject(JSONObject json) {
            SdkLog.debug("RalnevanJsonHttpResponseHandler", (new StringBuilder()).append("checkProfanity response from server:").append(json).toString());
            boolean valid = false;
            
            try {
                // The org.json getBoolean accepts a boolean or the strings "true"/"false" in any
                // case; a missing or other value throws, and the reply is reported as
                // SERVER_UNEXPECTED_RESPONSE instead of a success.
                valid = json.getBoolean("valid");
                callback.onSuccess(valid);
            } catch (JSONException e) {
                SdkLog.errorWithCause("JPProfanity", (new StringBuilder()).append("checkProfanity - response from server had invalid data: ").append(json).toString(), e);
                Error error = new Error(ErrorMap.SERVER_UNEXPECTED_RESPONSE, e);
                callback.onError(error);
            }
        }
        
    }

    public static void checkProfanity(String text, Profanity.OnCheckProfanityComplete onCheckProfanityComplete) {
        Error err;
        try {
            if (text == null) {
                // Null is sent as an empty string, so the body always holds a "text" key rather
                // than dropping it.
                text = "";
            }
            RalnevanHttpClient client = HttpClientProvider.getClient();
            JSONObject postBodyJson = new JSONObject();
            postBodyJson.put("text", text);
            // The result arrives later through the handler; the onError at the end is reached only
            // after one of the caught exceptions.
            client.callJsonRpc("profanity.check", postBodyJson, new CheckProfanityResponseHandler(onCheckProfanityComplete));
            return;

        } catch (JSONException jsonexception) {
            // A failure while building the body maps to BAD_REQUEST. An SDKException from the
            // client maps to RALNEVAN_NOT_INITIALIZED.
            err = new Error(ErrorMap.BAD_REQUEST, jsonexception);

        } catch (SDKException sdkexception) {
            err = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, sdkexception);
        }
        onCheckProfanityComplete.onError(err);
    }
}

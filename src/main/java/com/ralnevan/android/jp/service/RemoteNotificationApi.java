/*
 * Reads and updates the current user's push-notification setting, sends notifications to other
 * users through JSON-RPC, and passes Android intent handling and client/listener registration on
 * to RemoteNotificationController. Each network method builds a body using "@app" for the app and,
 * where it applies, "@me" for the current user. It then sends the body through the shared HTTP
 * client with a handler of its own, which turns the reply into exactly one callback call. As in
 * the sibling service classes, a failure to get the client or build the body is reported through
 * onError on the calling thread. The intent and registration methods make no request and only pass
 * their arguments on.
 */
package com.ralnevan.android.jp.service;

import android.content.Context;
import android.content.Intent;

import com.ralnevan.android.Error;
import com.ralnevan.android.fcm.RemoteNotificationController;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.network.RalnevanHttpClient;
import com.ralnevan.android.network.RalnevanJsonResponseHandler;
import com.ralnevan.android.social.common.RemoteNotification;
import com.ralnevan.android.social.common.RemoteNotificationPayload;
import com.ralnevan.android.social.common.RemoteNotificationResponse;
import com.ralnevan.android.utils.ErrorMap;
import com.ralnevan.android.utils.HttpClientProvider;
import com.ralnevan.android.utils.SdkLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteNotificationApi {
    
    /**
     * A successful reply carries nothing the caller needs; its body is only logged before
     * onSuccess is called with no value.
     */
    protected static class SetNotificationsEnabledHandler extends RalnevanJsonResponseHandler {
        
        protected RemoteNotification.OnSetRemoteNotificationsEnabledComplete callback;

        SetNotificationsEnabledHandler(RemoteNotification.OnSetRemoteNotificationsEnabledComplete callback) {
            super(callback);
            this.callback = callback;
        }

        @Override
        public void onError2(Error error, JSONObject errorJson) {
            SdkLog.error("JPRemoteNotification", (new StringBuilder()).append("setRemoteNotificationsEnabled - request failure").append(error.getCode()).append(error.getDescription()).toString());
            callback.onError(error);
        }

        @Override
        public void onFailure(Throwable throwable, String errorResponse) {
            SdkLog.error("JPRemoteNotification", (new StringBuilder()).append("setRemoteNotificationsEnabled - request failure due to not connecting to the server: ").append(throwable.getMessage()).toString());
            callback.onError(new Error(ErrorMap.NETWORK_UNAVAILABLE, throwable));
        }

        @Override
        public void onSuccessObject(JSONObject json) {
            SdkLog.debug("JPRemoteNotification", (new StringBuilder()).append("setRemoteNotificationsEnabled response from server:").append(json).toString());
            callback.onSuccess();
        }

    }

    /**
     * Reads the boolean "state" that getNotificationsEnabled asked for in its "fields" list.
     */
    protected static class GetNotificationsEnabledHandler extends RalnevanJsonResponseHandler {

        protected RemoteNotification.OnGetRemoteNotificationsEnabledComplete callback;

        GetNotificationsEnabledHandler(RemoteNotification.OnGetRemoteNotificationsEnabledComplete onGetRemoteNotificationsEnabledComplete) {
            super(onGetRemoteNotificationsEnabledComplete);
            callback = onGetRemoteNotificationsEnabledComplete;
        }

        @Override
        public void onError2(Error error, JSONObject errorJson) {
            SdkLog.error("JPRemoteNotification", (new StringBuilder()).append("getRemoteNotificationsEnabled - request failure").append(error.getCode()).append(error.getDescription()).toString());
            callback.onError(error);
        }

        @Override
        public void onFailure(Throwable throwable, String errorResponse) {
            SdkLog.error("JPRemoteNotification", (new StringBuilder()).append("getRemoteNotificationsEnabled - request failure due to not connecting to the server: ").append(throwable.getMessage()).toString());
            callback.onError(new Error(ErrorMap.NETWORK_UNAVAILABLE, throwable));
        }

        @Override
        public void onSuccessObject(JSONObject json) {
            SdkLog.debug("JPRemoteNotification", (new StringBuilder()).append("getRemoteNotificationsEnabled response from server:").append(json).toString());
            boolean state;
            try {
                // A missing or non-boolean "state" throws, and the callback gets
                // SERVER_UNEXPECTED_RESPONSE instead of a value.
                state = json.getBoolean("state");
                callback.onSuccess(state);
            } catch (JSONException e) {
                Error error = new Error(ErrorMap.SERVER_UNEXPECTED_RESPONSE, e);
                callback.onError(error);
            }
        }

    }

    protected static class SendNotificationHandler extends RalnevanJsonResponseHandler {

        protected RemoteNotification.OnSendComplete callback;

        SendNotificationHandler(RemoteNotification.OnSendComplete onSendComplete) {
            super(onSendComplete);
            callback = onSendComplete;
        }

        @Override
        public void onError2(Error error, JSONObject errorJson) {
            SdkLog.error("JPRemoteNotification", (new StringBuilder()).append("send - request failure").append(error.getCode()).append(error.getDescription()).toString());
            callback.onError(error);
        }

        @Override
        public void onFailure(Throwable throwable, String errorResponse) {
            SdkLog.error("JPRemoteNotification", (new StringBuilder()).append("send - request failure due to not connecting to the server: ").append(throwable.getMessage()).toString());
            callback.onError(new Error(ErrorMap.NETWORK_UNAVAILABLE, throwable));
        }

        @Override
        public void onSuccessObject(JSONObject json) {
            SdkLog.debug("JPRemoteNotification", (new StringBuilder()).append("send response from server:").append(json).toString());
            // The whole reply object is wrapped as it is, so any field checks happen in
            // RemoteNotificationResponse, not here.
            RemoteNotificationResponse response = new RemoteNotificationResponse(json);
            callback.onSuccess(response);
        }

    }

    public static RemoteNotificationPayload getPayloadFromIntent(Intent intent) {
        // Only passes the intent to the controller; no request is made and no callback is
        // involved.
        return RemoteNotificationController.parsePayload(intent);
    }

    public static void processIntent(Context context, Intent intent) {
        // Passes the context and intent to the controller with a null third argument and returns
        // its result to nobody.
        RemoteNotificationController.showNotification(context, intent, null);
    }

    public static void getNotificationsEnabled(RemoteNotification.OnGetRemoteNotificationsEnabledComplete callback) {
        Error error;
        try {
            RalnevanHttpClient client = HttpClientProvider.getClient();
            // The "fields" list names only "state", which is the one key
            // GetNotificationsEnabledHandler reads from the reply.
            JSONArray jsonarray = new JSONArray();
            jsonarray.put("state");
            JSONObject postBodyJson = new JSONObject();
            postBodyJson.put("appId", "@app");
            postBodyJson.put("userId", "@me");
            postBodyJson.put("fields", jsonarray);
            client.callJsonRpc("remotenotification.getConfig", postBodyJson, new GetNotificationsEnabledHandler(callback));
            return;

        } catch (JSONException jsonexception) {
            // A body-building failure maps to BAD_REQUEST, and an SDKException to
            // RALNEVAN_NOT_INITIALIZED. Either way the callback gets onError on the calling thread.
            error = new Error(ErrorMap.BAD_REQUEST, jsonexception);

        } catch (SDKException ralnevanException) {
            error = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, ralnevanException);
        }
        callback.onError(error);
    }

    public static void setClient(RemoteNotification.RemoteNotificationClient client) {
        // Registration is stored by the controller, not in this class, so it must happen before
        // the intents it should affect are handled.
        RemoteNotificationController.setRemoteNotificationClient(client);
    }

    public static void setListener(RemoteNotification.RemoteNotificationListener listener) {
        RemoteNotificationController.setRemoteNotificationListener(listener);
    }

    public static void sendNotification(String recipientId, RemoteNotificationPayload payload, RemoteNotification.OnSendComplete callback) {
        // A null payload, or one with a null or empty message, fails at once with INVALID_DATA and
        // no request; recipientId is not checked.
        if (payload == null || payload.getMessage() == null || payload.getMessage().length() == 0) {
            callback.onError(new Error(ErrorMap.INVALID_DATA));
        
        } else {
            Error error;
            try {
                RalnevanHttpClient client = HttpClientProvider.getClient();
                JSONObject json = new JSONObject();
                json.put("appId", "@app");
                // With org.json, putting a null value removes the key, so a null recipientId
                // leaves "recipientId" out of the body instead of sending null.
                json.put("recipientId", recipientId);
                json.put("groupId", "@all");
                JSONObject jsonpayload = payload.toJsonObject();
                JSONObject jsonnotification = new JSONObject();
                jsonnotification.put("payload", jsonpayload);
                // The body nests as {appId:"@app", recipientId, groupId:"@all",
                // remoteNotification:{payload:{...}}}; a JSONException from payload.toJsonObject
                // is caught below as BAD_REQUEST too.
                json.put("remoteNotification", jsonnotification);
                client.callJsonRpc("remotenotification.send", json, new SendNotificationHandler(callback));
                return;
    
            } catch (JSONException jsonexception) {
                error = new Error(ErrorMap.BAD_REQUEST, jsonexception);
    
            } catch (SDKException mobageexception) {
                error = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, mobageexception);
            }
            callback.onError(error);
        }
    }

    public static void setNotificationsEnabled(boolean state, RemoteNotification.OnSetRemoteNotificationsEnabledComplete callback) {
        Error error;
        try {
            RalnevanHttpClient client = HttpClientProvider.getClient();
            JSONObject config = new JSONObject();
            // The setting is sent nested as {appId:"@app", userId:"@me", config:{state}}, the same
            // "state" key that getNotificationsEnabled reads back.
            config.put("state", state);
            JSONObject json = new JSONObject();
            json.put("appId", "@app");
            json.put("userId", "@me");
            json.put("config", config);
            client.callJsonRpc("remotenotification.updateConfig", json, new SetNotificationsEnabledHandler(callback));
            return;

        } catch (JSONException jsonexception) {
            error = new Error(ErrorMap.BAD_REQUEST, jsonexception);

        } catch (SDKException mobageexception) {
            error = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, mobageexception);
        }
        callback.onError(error);
    }
}

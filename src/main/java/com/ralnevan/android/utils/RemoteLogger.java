/*
 * Turns order-stage events into JSON records, queues them, and posts them one at a time to the API
 * server from a background thread. logEventWithData builds a record and passes it to the
 * singleton's enqueue, which starts a sender thread when none is running. sendPending works
 * through the queue in order and stops at the first failed request, leaving that record and later
 * ones for the next enqueue. initialize must run first; otherwise getInstance throws and the event
 * is only logged at debug level.
 */
package com.ralnevan.android.utils;

import com.ralnevan.android.RalnevanConfig;
import com.ralnevan.android.RalnevanSession;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.lang.SDKException;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.http.client.core.HttpRequester;
import net.http.client.core.RequestData;
import net.http.client.core.ResponseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queues event logs and sends them to the remote logging endpoint on a
 * background thread.
 */
public class RemoteLogger {
    private static RemoteLogger instance;
    /**
     * Set when a sender thread starts and cleared by that thread when sendPending returns. It is
     * volatile so callers of enqueue see the cleared value.
     */
    private volatile boolean sending = false;
    /**
     * A lock-free queue shared by callers that add records and the sender thread that removes
     * them.
     */
    private ConcurrentLinkedQueue<JSONObject> pendingLogs = new ConcurrentLinkedQueue<JSONObject>();

    RemoteLogger() {
    }

    /**
     * Initialize RemoteLogger singleton. Events logged before this call are
     * dropped.
     */
    public static void initialize() {
        instance = new RemoteLogger();
    }

    /**
     * Convenience method to log an event without data.
     * 
     * @param orderId
     *            order the event belongs to.
     * @param stage
     *            stage of order operation.
     */
    public static void logEvent(String orderId, String stage) {
        logEventWithData(orderId, stage, "");
    }

    /**
     * Convenience method to log an event with data.
     * 
     * @param orderId
     *            order the event belongs to.
     * @param stage
     *            stage of order operation.
     * @param logData
     *            data sent in the log_data field.
     */
    public static void logEventWithData(String orderId, String stage, String logData) {
        // The outer catch absorbs any Throwable, so logging an event never passes an error to the
        // caller.
        try {
            if (orderId == null) {
                orderId = "";
            }

            if (stage == null) {
                stage = "";
            }

            if (logData == null) {
                logData = "";
            }

            // Null values become empty strings so every record has all fields; a null user id is
            // sent as "".
            String userId = RalnevanSession.getInstance()
                    .getUserId();
            if (userId == null) {
                userId = "";
            }

            String appId = RalnevanConfig.getInstance().getAppId();
            if (appId == null) {
                appId = "";
            }

            JSONObject reportIabV3 = new JSONObject();
            try {
                reportIabV3.put("user_id", userId);
                reportIabV3.put("app_id", appId);
                reportIabV3.put("order_id", orderId);
                reportIabV3.put("stage", stage);
                reportIabV3.put("log_data", logData);
                // Epoch seconds: the milliseconds are divided by 1000 and truncated.
                reportIabV3.put("timestamp", System.currentTimeMillis() / 1000);
                reportIabV3.put("sdk_type", ClientBuildInfo.getTarget());
                reportIabV3.put("log_version", 1);

                getInstance().enqueue(reportIabV3);
            } catch (JSONException | IllegalStateException e) {
                MLog.debug("RemoteLogger", "Could not execute reportIabV3.", e);
            }
        } catch (Throwable t) {
            MLog.debug("RemoteLogger", t.getMessage(), t);
        }
    }

    private static RemoteLogger getInstance() {
        if (instance == null) {
            throw new IllegalStateException();
        }
        return instance;
    }

    private static void sendPending(ConcurrentLinkedQueue<JSONObject> queue) {
        String baseUrl;

        try {
            // Without a configured server the method returns at once, and records stay queued.
            baseUrl = ServerConfig.getInstance().getApiUrl();
        } catch (SDKException e1) {
            MLog.debug("RemoteLogger", "Ralnevan system is not ready.", e1);
            return;
        }

        String endPoint = baseUrl + "/_api_currency_tr";
        ResponseData response;
        try {
            while (true) {
                JSONObject logItem = queue.peek();
                if (logItem == null) {
                    break;
                } else {
                    // Each record goes in its own request, with a fresh requester and the record's
                    // JSON text as the body.
                    HttpRequester httpClient = new HttpRequester();
                    httpClient.setUrl(endPoint);
                    RequestData requestData = new RequestData();
                    requestData.addHeader("Content-Type", "application/json");
                    requestData.setBody(logItem.toString());

                    response = httpClient.send(requestData);
                    // Only a delivered item leaves the queue; stop at the first failure.
                    if (response.getStatusCode() == 200) {
                        queue.poll();
                    } else {
                        MLog.debug("RemoteLogger", "could not send log to remote server:"
                                + response.getBody());
                        return;
                    }
                }
            }
        } catch (IOException e) {
            // An IOException also ends the pass, and the record being sent stays at the head of
            // the queue.
            MLog.debug("RemoteLogger", "Could not log:", e);
        }
    }

    private void startSending() {
        sending = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendPending(pendingLogs);
                // The flag is cleared whether the queue emptied or sending stopped early. Records
                // left behind are retried only when a later enqueue starts a new thread.
                sending = false;
            }
        }).start();
    }

    /**
     * Enqueue a log data.
     * 
     * @param data : JSONObject data to be logged to the server.
     */
    public void enqueue(JSONObject data) {
        // A null record is not queued but can still start a sender, which retries anything left in
        // the queue.
        if (data != null) {
            pendingLogs.add(data);
        }
        if (!sending) {
            startSending();
        }
    }

}

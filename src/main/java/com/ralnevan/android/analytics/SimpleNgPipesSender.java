/*
 * Queues message strings and posts them one at a time as JSON batches to a fixed bulk-stats path
 * through a PipesClient. enqueueMessage starts a send at once when none is in flight; otherwise it
 * starts a scheduled task. The sending flag marks a request in flight. The head message stays in
 * the queue until SendCallback removes it, which happens after a success, a failure that is not
 * retried or retries that run out; the callback then sends the next head. When the queue drains,
 * sending is cleared and the periodic task resumes polling every INTERVAL_SEC seconds.
 */
package com.ralnevan.android.analytics;

import android.os.SystemClock;
import android.text.TextUtils;

import ngpipes.http.client.core.PipesCallback;
import ngpipes.http.client.core.PipesClient;
import ngpipes.http.client.core.PipesRequest;
import com.ralnevan.android.utils.Logger;
import jp.dena.android.http.util.HttpResponseException;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** 
 * Implementation of messaging logic to send messages to NG Pipes service.
 */
public class SimpleNgPipesSender {

    /**
     * Caps the resends that onFailure in this class makes after a message's first send, so a
     * message is sent here at most three times before it is skipped.
     */
    private final int DEFAULT_MAX_RETRIES = 2;
    private final int INTERVAL_SEC = 30;

    /**
     * Unbounded deque. The message being sent stays at its head, so peek gives the current
     * message, and poll drops it only once its outcome is known.
     */
    private LinkedBlockingDeque<String> messageQueue;
    private PipesClient client;

    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> scheduledTask;

    /**
     * True from the moment sendNext claims the queue until dequeueAndContinue finds it empty.
     * compareAndSet in sendNext lets only one send chain start.
     */
    private AtomicBoolean sending;
    /**
     * Counts resends of the current head; it is reset to 0 whenever a new message becomes the
     * head.
     */
    private int retryCount;

    public SimpleNgPipesSender(String baseUrl) {
        messageQueue = new LinkedBlockingDeque<String>();
        client = new PipesClient();
        client.setBaseUrl(baseUrl);
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduledTask = null;
        sending = new AtomicBoolean(false);
        retryCount = 0;
    }

    /**
     * Linear backoff in milliseconds: retry 0 waits 2000 ms and retry 1 waits 4000 ms.
     */
    private int retryDelay(int retry) {
        return 2 * (retry + 1) * 1000;
    }

    private boolean hasPendingMessage() {
        // Returns false while a send is in flight, so callers do not start a second chain even
        // when messages are queued.
        if (sending.get()) return false;
        return (messageQueue.peek() != null);
    }

    private void sendNext() {
        // Peeks rather than polls, so only the callback removes the message; if the flag is
        // already set, the call does nothing.
        if (messageQueue.peek() != null && sending.compareAndSet(false, true)) {
            retryCount = 0;
            sendMessage(messageQueue.peek());
        }
    }

    private void sendMessage(String message) {
        PipesRequest request = new PipesRequest();
        request.setMethod("POST");
        request.setBody(message);
        request.setPath("/pipes/r.2/bulk_record_stats");
        request.setHeader("Content-type", "application/json+batch");
        request.setHeader("X-Ngpipes-Api", "1.0");
        request.setHeader("If-None-Match", "0");
        Logger.info("SimpleNgPipesSender", "Sending : " + client.getBaseUrl() + request.describe());
        client.setMaxRetries(DEFAULT_MAX_RETRIES);
        // A new SendCallback receives the outcome and decides whether to resend, skip or move on.
        client.send(request, new SendCallback());
    }

    private synchronized void scheduleSending() {
        // The first run fires at once, then every 30 s. The task cancels itself as soon as it
        // starts a send. Each call cancels the earlier task and replaces scheduledTask.
        cancelScheduling();
        scheduledTask = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (hasPendingMessage()) {
                    sendNext();
                    cancelScheduling();
                }
            }
        }, 0, INTERVAL_SEC, TimeUnit.SECONDS);
    }

    /**
     * Synchronized like scheduleSending, so a cancel and a replace cannot interleave on
     * scheduledTask; cancel(false) lets a run already in progress finish.
     */
    private synchronized void cancelScheduling() {
        if (scheduledTask != null) {
            scheduledTask.cancel(false);
            scheduledTask = null;
        }
    }

    public void enqueueMessage(String content) {
        // Null or empty content is dropped with a debug log.
        if (TextUtils.isEmpty(content)) {
            Logger.debug("SimpleNgPipesSender", "Null message is dumped.");
            return;
        }
        messageQueue.offer(content);
        // The offer has just made the queue non-empty, so this branch is taken only when no send
        // is in flight. Otherwise the periodic task is started, and the running chain still
        // reaches the new message because it sends the next head after each outcome.
        if (hasPendingMessage()) {
            sendNext();
        } else {
            scheduleSending();
        }
    }

    private class SendCallback extends PipesCallback {

        /**
         * Drops the head, then sends the new head at once, or, when the queue is empty, clears
         * sending and restarts the periodic task.
         */
        private void dequeueAndContinue() {
            retryCount = 0;
            messageQueue.poll();
            if (messageQueue.isEmpty()) {
                Logger.debug("SimpleNgPipesSender", "Current queue is empty.");
                sending.set(false);
                scheduleSending();
            } else {
                sendMessage(messageQueue.peek());
            }
        }

        @Override
        public void onSuccess(String s) {
            Logger.debug("SimpleNgPipesSender", "Sending current content successfully.");
            dequeueAndContinue();
        }

        @Override
        public void onFailure(Throwable throwable, String content) {
            boolean retry = false;
            String message = "";
            try {
                if (throwable instanceof HttpResponseException) {
                    int statusCode = ((HttpResponseException) throwable).getStatusCode();
                    // 4xx responses are not retried. An HttpResponseException whose status falls
                    // outside 400–599 also leaves retry false, so that message is skipped.
                    if (400 <= statusCode && statusCode < 500) {
                        message = "HttpResponseCode:" + statusCode + ", DO NOT RETRY.  " + throwable;
                        Logger.debug("SimpleNgPipesSender", message);
                    } else if (500 <= statusCode && statusCode < 600) {
                        message = "HttpResponseCode:" + statusCode + ", DO RETRY.  " + throwable;
                        Logger.debug("SimpleNgPipesSender", message);
                        retry = true;
                    }
                } else {
                    // Any throwable that is not an HttpResponseException is retried.
                    message = "Retry...  " + throwable;
                    Logger.debug("SimpleNgPipesSender", message);
                    retry = true;
                }
            } catch (ClassCastException e) {
                Logger.warning("SimpleNgPipesSender", "unexpected exception on request failure:" + throwable, e);
            }

            // Example with repeated 5xx errors: the first failure has retryCount 0, so it sleeps
            // 2000 ms and resends; the second sleeps 4000 ms; the third sees retryCount 2 and
            // skips the message.
            if (!retry || (retryCount >= DEFAULT_MAX_RETRIES)) {
                Logger.debug("SimpleNgPipesSender", "Skip current content:" + content);
                dequeueAndContinue();
            } else {
                Logger.debug("SimpleNgPipesSender", "Do retry#" + retryCount);
                // SystemClock.sleep blocks the thread running this callback for the whole delay
                // before the resend.
                SystemClock.sleep(retryDelay(retryCount));
                ++retryCount;
                sendMessage(messageQueue.peek());
            }

        }
    }
}

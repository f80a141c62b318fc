/*
 * Posts purchase-stage events through RemoteLogger and reads them back from the server's
 * purchaseLog, matched by order id and stage. The second half makes the log endpoint answer 503
 * for a while. It then shows that the refused entry stays queued and is sent before later ones
 * once the endpoint answers 200.
 */
package com.ralnevan.android.utils;

import static com.ralnevan.android.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnevan.android.PlatformTestSupport;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** The purchase-stage log. */
@RunWith(RobolectricTestRunner.class)
public class RemoteLoggerTest {

    private static boolean logged(PlatformTestSupport platform, String orderId, String stage) {
        // The server appends to this list from its own threads, so reads lock it.
        synchronized (platform.server.purchaseLog) {
            for (JSONObject entry : platform.server.purchaseLog) {
                if (orderId.equals(entry.optString("order_id")) && stage.equals(entry.optString("stage"))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void stagesArePostedAndAnEntryLeavesOnlyAfterHttp200() throws Exception {
        PlatformTestSupport platform = PlatformTestSupport.signIn();
        // Posts two stages for one order. Waiting for the second and then checking the first
        // relies on them going out in order.
        RemoteLogger.logEventWithData("log-1", "01:ngCommandReceived", "x");
        RemoteLogger.logEvent("log-1", "02:launchingIABActivity");
        await(() -> logged(platform, "log-1", "02:launchingIABActivity"));
        assertTrue(logged(platform, "log-1", "01:ngCommandReceived"));
        for (JSONObject entry : platform.server.purchaseLog) {
            if ("log-1".equals(entry.optString("order_id"))) {
                assertEquals(platform.user.id, entry.getString("user_id"));
                // Every entry carries the signed-in user's id and log version 1.
                assertEquals(1, entry.getInt("log_version"));
            }
        }

        // While the log endpoint answers 503 the entry stays queued; it goes out, first, once the
        // endpoint answers 200 again.
        AtomicInteger refusals = new AtomicInteger();
        StandIns.register("sb.sp.ralnevan.jp", exchange -> {
            refusals.incrementAndGet();
            // Answers 503 with no body and counts each attempt.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        RemoteLogger.logEvent("log-2", "03:refused");
        await(() -> refusals.get() == 1);
        // Leaves time after the first refusal before the normal handler is put back.
        Thread.sleep(300);
        StandIns.register("sb.sp.ralnevan.jp", platform.server);
        // Only log-3 is awaited. log-2 must have gone out along with it.
        RemoteLogger.logEvent("log-3", "04:next");
        await(() -> logged(platform, "log-3", "04:next"));
        int refused = -1;
        int next = -1;
        synchronized (platform.server.purchaseLog) {
            for (int i = 0; i < platform.server.purchaseLog.size(); i++) {
                String order = platform.server.purchaseLog.get(i).optString("order_id");
                refused = order.equals("log-2") ? i : refused;
                next = order.equals("log-3") ? i : next;
            }
        }
        // log-2, refused earlier, must be in the log and ahead of log-3.
        assertTrue(refused >= 0 && refused < next);
    }
}

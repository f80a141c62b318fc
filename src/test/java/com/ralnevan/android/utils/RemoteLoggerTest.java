package com.ralnevan.android.utils;

import static com.ralnevan.android.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnevan.android.PlatformTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The purchase-stage log. */
@RunWith(RobolectricTestRunner.class)
public class RemoteLoggerTest {

    private static boolean logged(PlatformTestSupport platform, String orderId, String stage) {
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
        RemoteLogger.logEventWithData("log-1", "01:ngCommandReceived", "x");
        RemoteLogger.logEvent("log-1", "02:launchingIABActivity");
        await(() -> logged(platform, "log-1", "02:launchingIABActivity"));
        assertTrue(logged(platform, "log-1", "01:ngCommandReceived"));
        for (JSONObject entry : platform.server.purchaseLog) {
            if ("log-1".equals(entry.optString("order_id"))) {
                assertEquals(platform.user.id, entry.getString("user_id"));
                assertEquals(1, entry.getInt("log_version"));
            }
        }

        // The stand-in refuses an entry without order id (HTTP 400): it stays at the head of the
        // queue, and the entries behind it wait.
        RemoteLogger.logEvent(null, "03:refused");
        Thread.sleep(300);
        RemoteLogger.logEvent("log-2", "04:queued");
        Thread.sleep(500);
        assertTrue(!logged(platform, "log-2", "04:queued"));
    }
}

/*
 * Exercises ItemShopActivity built from an intent carrying the balance under "mobadollar". The
 * first test checks the loaded URL, the JavaScript bridge and the balance text, then that closing
 * returns RESULT_OK with the balance. The second shows that a pause after the bank button keeps
 * the shop open, while a later plain pause finishes it. The last test restarts the shop after the
 * bank page with GameServer and the feature flag on, and waits for this user's app-check request.
 */
package jp.co.galvavik.m777.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Map;

import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.command.HttpClientManager;
import jp.co.galvavik.m777.request.BaseRequest;
import jp.co.galvavik.m777.util.AppLauncher;
import settings.flags.FeatureFlags;
import standin.game.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs: open the item shop, the bank page over it, and close it with the balance as result. */
@RunWith(RobolectricTestRunner.class)
public class ItemShopTest {

    /**
     * Passes the balance as an int extra; the shop hands it back as a long extra when it closes.
     */
    private ActivityController<ItemShopActivity> open(int balance) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemShopActivity.class)
                .putExtra("mobadollar", balance);
        return Robolectric.buildActivity(ItemShopActivity.class, intent).setup();
    }

    @Test
    public void shopLoadsTheGamePageAndHandsTheBalanceBackOnClose() {
        ItemShopActivity shop = open(1200).get();

        WebView web = (WebView) shop.findViewById(ViewIds.shopWebView);
        // The page loads over plain http from AppLauncher's host name with is_in_app=1.
        assertEquals("http://" + AppLauncher.getHostName() + "/_shop?is_in_app=1",
                shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("m7GameApp"));
        assertEquals("1200", ((TextView) shop.findViewById(ViewIds.shopBalanceText)).getText().toString());

        shop.findViewById(ViewIds.closeLayout).performClick();
        assertTrue(shop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        assertEquals(1200L, shadowOf(shop).getResultIntent().getLongExtra("mobadollar", 0));
    }

    @Test
    public void theBankPageKeepsTheShopOpenWhileLeavingOtherwiseClosesIt() {
        ActivityController<ItemShopActivity> controller = open(0);
        controller.get().findViewById(ViewIds.bankButton).performClick();
        // After the bank button the next pause leaves the shop open.
        controller.pause();
        assertFalse(controller.get().isFinishing());

        // The second pause has no bank press before it and finishes the shop, so one press covers
        // one pause only.
        controller.resume().pause();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void comingBackToTheShopRunsTheAppCheckAndTheShopGoesOn() throws Exception {
        // Installs GameServer so the app check reaches it and each request's parameters are
        // recorded.
        GameServer server = GameServer.install();
        FeatureFlags.enabled = true;
        // A unique user id lets the loop below pick this test's request out of any others the
        // server recorded.
        String uid = "shop" + System.nanoTime();
        BaseRequest.setUserId(uid);
        try {
            ActivityController<ItemShopActivity> controller = open(0);
            AppLauncher.setActivity(controller.get());
            HttpClientManager.setUserAgent("M777-test");
            controller.get().findViewById(ViewIds.bankButton).performClick();
            // The full return through stop, restart and resume is what leads to the app check.
            controller.pause().stop().restart().resume();

            boolean checked = false;
            // Up to 200 rounds of idling the main looper and sleeping 50 ms, about ten seconds,
            // until a request with nid 0000 and this user id appears.
            for (int i = 0; i < 200 && !checked; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                for (Map<String, String> p : server.requests()) {
                    checked |= "0000".equals(p.get("nid")) && uid.equals(p.get("m_uid"));
                }
                Thread.sleep(50);
            }
            assertTrue(checked);
            assertFalse(controller.get().isFinishing());
        } finally {
            // Puts back the global flag and launcher activity, which other tests share.
            FeatureFlags.enabled = false;
            AppLauncher.setActivity(null);
        }
    }
}

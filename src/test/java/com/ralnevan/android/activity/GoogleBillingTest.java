/*
 * Checks coin purchasing against a signed-in PlatformServer user and StandInBillingService. It
 * covers the balance button and shop balance refreshing after the bank dashboard page closes, an
 * orphaned receipt being resent before the bank page opens, the result code when no receipt
 * exists, and an unpaid purchase leading to the error page. Each test starts from
 * PlatformTestSupport.signIn with billing enabled. Activity results are passed between Robolectric
 * activities by hand.
 */
package com.ralnevan.android.activity;

import static com.ralnevan.android.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.StandInBillingService;
import com.android.vending.billing.StandInPurchaseActivity;
import com.ralnevan.android.GoogleInAppBillingV3Controller;
import com.ralnevan.android.PlatformTestSupport;
import com.ralnevan.android.WebDialogController;
import com.ralnevan.android.jp.service.JPServiceHelper;
import com.ralnevan.android.social.BalanceButton;
import com.ralnevan.android.social.common.Service;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.shop.ItemShopActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The balance button, the bank page and Google Play coin purchases. */
@RunWith(RobolectricTestRunner.class)
public class GoogleBillingTest {

    private PlatformTestSupport platform;

    @Before
    public void setUp() throws Exception {
        // Every test starts with the user at balance 1000, no purchases in the store, and billing
        // enabled.
        platform = PlatformTestSupport.signIn();
        await(() -> GoogleInAppBillingV3Controller.isEnabled());
    }

    @Test
    public void balanceButtonShowsBalanceAndRefreshesWhenTheBankPageCloses() throws Exception {
        BalanceButton button = JPServiceHelper.getBalanceButton(296, 100);
        // The background changes when the balance loads, so later waits compare the drawables by
        // identity.
        final Drawable placeholder = button.getBackground();
        assertNotNull(placeholder);
        await(() -> button.getBackground() != placeholder);
        final Drawable first = button.getBackground();

        button.performClick();
        Intent[] page = new Intent[1];
        await(() -> (page[0] = platform.nextDashboard()) != null);
        // Clicking opens the dashboard on the coin page, with location=500.
        assertTrue(page[0].getStringExtra("url").endsWith("/_coin_t?app_id=12026675&location=500"));
        // Closing the page must trigger another refresh, which changes the background again.
        PlatformTestSupport.closeDashboard(page[0]);
        await(() -> button.getBackground() != first);
    }

    @Test
    public void shopBankButtonOpensTheBankPageWhoseClosingRefreshesTheShopBalance() throws Exception {
        ActivityController<ItemShopActivity> shop = Robolectric.buildActivity(ItemShopActivity.class,
                new Intent(platform.activity, ItemShopActivity.class).putExtra("mobadollar", 0)).setup();
        TextView balance = shop.get().findViewById(ViewIds.shopBalanceText);
        // The shop is created with 0 as its extra but must show the server's 1000 once loaded.
        await(() -> "1000".equals(balance.getText().toString()));

        shop.get().findViewById(ViewIds.bankButton).performClick();
        // Paused while the dashboard is in front and resumed after it closes, as on a device.
        shop.pause();
        Intent[] page = new Intent[1];
        await(() -> (page[0] = platform.nextDashboard()) != null);
        assertTrue(page[0].getStringExtra("url").endsWith("/_coin_t?app_id=12026675&location=500"));
        // The balance is changed on the server directly, so the shop showing 1500 proves it
        // fetched the balance again.
        platform.user.balance = 1500; // coins bought on the page
        PlatformTestSupport.closeDashboard(page[0]);
        shop.resume();
        await(() -> "1500".equals(balance.getText().toString()));
    }

    @Test
    public void bankPageResendsAnOrphanedReceiptFirst() throws Exception {
        // A purchase the store completed (the test pays for it) but the app never reported.
        StandInBillingService.pay("coin_100");
        Intent screen = new Intent().putExtra("sku", "coin_100")
                .putExtra("developerPayload", "{\"key\":\"o1\",\"unitPrice\":\"100\"}");
        // Index 1 of answer() is the result Intent. Its INAPP_PURCHASE_DATA JSON holds the
        // purchaseToken, which is passed to server.completePurchase before the resend.
        Intent receipt = (Intent) StandInBillingService.answer(RuntimeEnvironment.getApplication(), screen)[1];
        String token = new JSONObject(receipt.getStringExtra("INAPP_PURCHASE_DATA")).getString("purchaseToken");
        platform.server.completePurchase(token);

        AtomicBoolean dismissed = new AtomicBoolean();
        Service.showBankUi(() -> dismissed.set(true));
        // showBankUi first shows a dialog for the orphaned receipt, and the positive button
        // resends it.
        PlatformTestSupport.press(null, AlertDialog.BUTTON_POSITIVE); // "送信": resend the receipt

        Intent[] page = new Intent[1];
        await(() -> (page[0] = platform.nextDashboard()) != null);
        assertTrue(page[0].getStringExtra("url").endsWith("/_coin_iab_done"));
        // 1100 is the starting 1000 plus the unitPrice of 100 in the developer payload.
        assertEquals(1100, platform.user.balance);
        IInAppBillingService store = IInAppBillingService.Stub.asInterface(
                StandInBillingService.newBinder(RuntimeEnvironment.getApplication()));
        Bundle owned = store.getPurchases(3, RuntimeEnvironment.getApplication().getPackageName(), "inapp", null);
        // An empty owned list shows the store no longer holds the purchase after the resend.
        assertTrue(owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());

        PlatformTestSupport.closeDashboard(page[0]);
        // The dismiss callback given to showBankUi runs when the bank page closes.
        assertTrue(dismissed.get());
    }

    @Test
    public void noOrphanedReceiptIsReportedAsMinus4() throws Exception {
        AtomicInteger code = new AtomicInteger();
        // All four callbacks store the code, and 0 means no answer yet. With no receipt in the
        // store the code is -4.
        GoogleInAppBillingV3Controller.getInstance().checkOrphanedReceipt(new GoogleInAppBillingV3Controller.PurchaseListener() {
            public void onSuccess(int c, String m) { code.set(c); }
            public void onAlreadyHandled(int c, String m) { code.set(c); }
            public void onError(int c, String m) { code.set(c); }
            public void onCanceled(int c, String m) { code.set(c); }
        });
        await(() -> code.get() != 0);
        assertEquals(-4, code.get());
    }

    @Test
    public void unpaidPlayPurchaseFromAPageShowsTheErrorPage() throws Exception {
        WebDialogController web = WebDialogController.getInstance();
        // The coin page is loaded first so that the error page has a web dialog to appear in.
        web.loadUrl(PlatformTestSupport.BASE + "/_coin_t?app_id=12026675&location=500", null);
        shadowOf(Looper.getMainLooper()).idle();

        web.handlePurchaseCommand("ngcore://purchase?order_id=o2&product_id=coin_100&type=coin&unit_price=100");
        Intent buy = shadowOf(platform.activity).getNextStartedActivity();
        assertEquals(GoogleInAppBillingV3Activity.class.getName(), buy.getComponent().getClassName());
        assertEquals("o2", buy.getStringExtra("mbgaOrderId"));

        ActivityController<GoogleInAppBillingV3Activity> billing =
                Robolectric.buildActivity(GoogleInAppBillingV3Activity.class, buy).setup();
        // The store's purchase screen, started by the buy intent: nobody paid.
        PendingIntent pending = buy.getParcelableExtra("BUY_INTENT");
        // The store screen is built from the intent saved in BUY_INTENT. With nothing paid it
        // finishes at once, and its result is fed to the billing activity's onActivityResult.
        Activity screen = Robolectric.buildActivity(StandInPurchaseActivity.class,
                shadowOf(pending).getSavedIntent()).create().get();
        assertTrue(screen.isFinishing());
        shadowOf(billing.get()).callOnActivityResult(GoogleInAppBillingV3Activity.REQUEST_CODE,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        // String.valueOf turns a null URL into "null", so the wait keeps polling instead of
        // throwing.
        await(() -> String.valueOf(PlatformTestSupport.lastDialogUrl()).contains("/_coin_iab_err?Err=1&ErrFailedCoin=1"));
        assertTrue(billing.get().isFinishing());
        // The failed purchase leaves the balance unchanged.
        assertEquals(1000, platform.user.balance);
    }
}

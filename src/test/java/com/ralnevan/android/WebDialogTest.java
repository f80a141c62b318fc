package com.ralnevan.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.ralnevan.android.jp.JpWebDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WebDialogTest extends PlatformTestBase {
    private static final String PAGE = "https://sb.sp.ralnevan.jp/thisgame/agreement";
    /**
     * Entries are "dismiss", the command name followed by its params map, "error <code>
     * <description>" or "finished".
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Each call registers another listener on the shared controller before loading the page.
     */
    private JpWebDialog open() throws Exception {
        WebDialogController controller = WebDialogController.getInstance();
        controller.addListener(new WebDialogController.Listener() {
            @Override
            public void onDismiss() {
                heard.add("dismiss");
            }

            @Override
            public void onNgCommand(String command, HashMap<String, String> params) {
                // HashMap.toString renders the params, for example "custom{a=1}".
                heard.add(command + params);
            }

            @Override
            public void onError(Error error) {
                heard.add("error " + error.getCode() + " " + error.getDescription());
            }

            @Override
            public void onPageFinished(String url) {
                heard.add("finished");
            }
        });
        controller.loadUrl(PAGE, null);
        controller.setCancelable(true);
        shadowOf(Looper.getMainLooper()).idle();
        return (JpWebDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void opensThePageWithACloseButton() throws Exception {
        JpWebDialog dialog = open();
        assertTrue(dialog.isShowing());
        assertEquals(PAGE, shadowOf(find(dialog, WebView.class)).getLastLoadedUrl());
        ImageButton close = find(dialog, ImageButton.class);
        assertEquals(View.VISIBLE, close.getVisibility());
        // The close button must dismiss the dialog and notify the listener exactly once.
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(asList("dismiss"), heard);
    }

    @Test
    public void aPageThatDoesNotLoadTimesOutWithError500() throws Exception {
        open();
        // idleFor advances the looper clock: after 9 s nothing is reported, and one more second
        // brings the single timeout error, so the limit is 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(asList("error 500 Error.  Request timeout."), heard);
    }

    @Test
    public void pageCommandsReachTheListener() throws Exception {
        JpWebDialog dialog = open();
        WebView web = find(dialog, WebView.class);
        // The custom command is handled, since the result is true, but the dialog stays open. Its
        // param comes from the URL fragment "a=1".
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ngcore://dialog/custom#a=1"));
        assertTrue(dialog.isShowing());
        // The ids value is percent-decoded ("3%2C4" becomes "3,4"), and this command closes the
        // dialog, so "dismiss" follows it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ngcore://dialog/users_picked#ids=3%2C4"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("custom{a=1}", "users_picked{ids=3,4}", "dismiss"), heard);
        assertFalse(dialog.isShowing());
        // Ordinary links load in the page.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGE + "?next=1"));
    }

    @Test
    public void aPurchaseCommandStartsThePlayPurchaseOfItsOrder() throws Exception {
        // The test waits until the billing controller reports itself enabled before sending a
        // purchase command.
        waitFor(GoogleInAppBillingV3Controller::isEnabled);
        WebView web = find(open(), WebView.class);
        // The order id is percent-decoded ("o%2D7" becomes "o-7") and passed as the mbgaOrderId
        // extra of the started activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "ngcore://purchase?order_id=o%2D7&product_id=coin_100&type=coin&unit_price=100");
        assertEquals("o-7", shadowOf(activity).getNextStartedActivity().getStringExtra("mbgaOrderId"));
    }
}

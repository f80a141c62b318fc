/*
 * Shows WebViewDialogFragment for a skill-item list page inside an AppCompatActivity and checks,
 * in one pass, the M7WebView it holds. The page URL must be loaded, and an SSL error must raise an
 * alert whose positive button lets the load proceed. A load error must switch to the bundled
 * connection-error page, and a call through the m7 JavaScript interface must close the dialog.
 */
package net.m777.town;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.webkit.SslErrorHandler;

import java.util.Date;

import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.dialog.WebViewDialogFragment;
import net.m777.town.jsinterface.JsWebViewWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job: the skill-item page in the web view dialog, its bridge, certificate and load errors. */
@RunWith(RobolectricTestRunner.class)
public class SkillItemPageTest {
    private static final String URL = "https://host.example/_skill_item_list?item_ids=1,2";

    /**
     * Runs every task queued on the main looper, so that shows, dialogs and clicks posted there
     * take effect before the next assert.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void skillItemPageLoadsWithItsBridgeAndHandlesErrors() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WebViewDialogFragment.newInstance(URL).show(activity.getSupportFragmentManager());
        idle();
        // loadAnimation gives the shown fragment, whose dialog holds the web view. The final
        // assert relies on it giving null once the page has closed.
        M7WebView web = (M7WebView) WebViewDialogFragment.loadAnimation().getDialog().findViewById(ViewIds.webView);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());

        final boolean[] proceeded = new boolean[1];
        // Only proceed is overridden, so the flag is set only if the alert's positive button leads
        // the client to call it.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("host", "issuer", new Date(), new Date()), URL));
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(proceeded[0]);

        // Error code -2 with its description is passed, and the client must answer it by loading
        // the asset error page, which is read back as the last loaded URL.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", URL);
        idle();
        assertEquals("file:///android_asset/internet_connection_error.html", shadowOf(web).getLastLoadedUrl());

        // the page's bridge: using an item closes the page
        ((JsWebViewWorker) shadowOf(web).getJavascriptInterface("m7")).useItem("1");
        idle();
        assertNull(WebViewDialogFragment.loadAnimation());
    }
}

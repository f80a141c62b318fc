/*
 * Checks the FAQ screen from start to end. A game screen is brought up through OnGameScreen and
 * its FAQ menu part is clicked, which captures the intent it starts. That intent then launches
 * FaqActivity on its own. The test takes the web view from the content root and checks the loaded
 * address, the cookie setting and the long-click listener. It then feeds the web view client a
 * certificate error and answers the dialog that appears.
 */
package jp.co.galvavik.m777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import java.util.Date;

import jp.co.galvavik.m777.util.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job: the FAQ page of the game host, opened from the game screen's menu, in its web view. */
@RunWith(RobolectricTestRunner.class)
public class FaqActivityTest {

    @Test
    public void faqLoadsTheHostPageAndAsksOnCertificateErrors() throws Exception {
        // The intent is taken before close(), and close() sits in finally so the process-wide
        // state the game screen leaves is reset even when the click fails.
        OnGameScreen screen = new OnGameScreen();
        Intent intent;
        try {
            // the menu's FAQ part, with the page the server's menu names
            screen.click("JUMP");
            intent = shadowOf(screen.activity).getNextStartedActivity();
        } finally {
            screen.close();
        }
        // The captured intent carries what the FAQ part put into it, so FaqActivity starts as the
        // menu would start it.
        FaqActivity activity = Robolectric.buildActivity(FaqActivity.class, intent).setup().get();
        // The web view is taken as the first child of the content frame, so the activity must set
        // it as its whole content view.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        // The address is built from AppLauncher's scheme and host name, so the FAQ page follows
        // whichever host the app points at.
        assertEquals(AppLauncher.getScheme() + "://" + AppLauncher.getHostName() + "/_faq_list",
                shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().acceptCookie());
        // Robolectric's WebView hands performLongClick() to an empty provider (always false), so the
        // listener the activity set on the view is asked directly.
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));

        // A one-element array lets the anonymous handler record the call, because a captured local
        // must be effectively final.
        final boolean[] proceeded = new boolean[1];
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        };
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler,
                new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("host", "issuer", new Date(), new Date()),
                        "https://host/_faq"));
        // The main looper is run before the latest dialog is read; the second idle after the click
        // lets the button's handler reach proceed().
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(proceeded[0]);
    }
}

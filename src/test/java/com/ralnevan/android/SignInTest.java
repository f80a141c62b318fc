/*
 * Covers the login flow from the SDK's side. Status checks report "required", the login web dialog
 * loads the login URL, and a form post followed by the page's dismiss command completes sign-in.
 * Closing the page without signing in cancels, and logout asks first and ends the session only
 * when confirmed. PlatformTestBase supplies the events list and the helpers that drive the looper
 * and the server.
 */
package com.ralnevan.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;

import com.ralnevan.android.jp.JpWebDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SignInTest extends PlatformTestBase {

    @Test
    public void deviceNotSignedInSignsInThroughTheLoginPage() throws Exception {
        Ralnevan.checkLoginStatus();
        waitFor(() -> events.contains("required"));
        // The splash event always comes before the status result.
        assertEquals(asList("splash", "required"), events);

        Ralnevan.showLoginDialog();
        shadowOf(Looper.getMainLooper()).idle();
        JpWebDialog dialog = (JpWebDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView web = find(dialog, WebView.class);
        // The URL carries the app id passed to initialize in PlatformTestBase, plus this device's
        // id.
        assertEquals("https://sb.sp.ralnevan.jp/_sdk_login?app_id=app-1&device_id=" + deviceId(),
                shadowOf(web).getLastLoadedUrl());

        // The page: the user submits the form, then the page asks to close the window.
        submitLoginPage();
        // The form is posted first, then the page requests the dismiss URL. A true result means
        // the SDK takes over the URL instead of the WebView loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ngcore://dialog/dismiss_window"));
        // The three events are splash, required and then complete.
        waitFor(() -> events.size() == 3);

        String userId = server.signedInUser(deviceId()).id;
        assertEquals("complete:" + userId, events.get(2));
        assertEquals(userId, UserSession.getInstance().getUserId());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closingTheLoginPageWithoutSigningInCancels() {
        Ralnevan.showLoginDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // No status check runs in this test, so the only event expected is the cancel.
        ShadowDialog.getLatestDialog().cancel();
        waitFor(() -> !events.isEmpty());
        assertEquals(asList("cancel"), events);
        assertNull(UserSession.getInstance().getUserId());
    }

    @Test
    public void logoutEndsTheSessionOnlyWhenConfirmed() throws Exception {
        String userId = signIn();
        assertEquals(asList("splash", "complete:" + userId), events);
        List<String> results = new ArrayList<>();
        Ralnevan.OnLogoutComplete callback = new Ralnevan.OnLogoutComplete() {
            @Override
            public void onCancel() {
                results.add("cancel");
            }

            @Override
            public void onSuccess() {
                results.add("success");
            }
        };

        Ralnevan.showLogoutDialog(callback);
        // The negative button must call onCancel and leave the server session in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(asList("cancel"), results);
        assertEquals(userId, server.signedInUser(deviceId()).id);

        Ralnevan.showLogoutDialog(callback);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout finishes asynchronously, so the test waits for the second callback result.
        waitFor(() -> results.size() == 2);
        assertEquals("success", results.get(1));
        assertNull(server.signedInUser(deviceId()));
        assertNull(UserSession.getInstance().getUserId());

        // After logout a new status check must report "required" again.
        Ralnevan.checkLoginStatus();
        waitFor(() -> events.contains("required"));
    }
}

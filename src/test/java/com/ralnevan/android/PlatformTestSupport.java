/*
 * Starts the SDK as the game does and returns a handle holding the server, activity, signed-in
 * user and device id. signIn resets billing, initializes Ralnevan with onCreate and onResume,
 * posts the login form, then checks login status until onLoginComplete fires. It then resets the
 * user's fields, because PlatformServer keeps users across tests. The static helpers post over
 * HTTP, drive the main looper, search view trees, and pull dashboard intents and dialogs from
 * Robolectric shadows.
 */
package com.ralnevan.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.vending.billing.StandInBillingService;
import com.ralnevan.android.activity.RalnevanDashboardActivity;
import com.ralnevan.android.utils.PersistentUuid;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.platform.PlatformServer;

/**
 * Test helper: the SDK started as the game starts it (Ralnevan.initialize, lifecycle calls), this
 * device signed in on the platform stand-in, and the Play billing stand-in holding no purchase.
 */
public final class PlatformTestSupport {

    /**
     * The sandbox host that post() and the tests prefix to every path.
     */
    public static final String BASE = "https://sb.sp.ralnevan.jp";

    public final PlatformServer server;
    public final Activity activity;
    public final PlatformServer.User user;
    public final String deviceId;

    /**
     * Private, so every instance comes from signIn() with a signed-in user.
     */
    private PlatformTestSupport(PlatformServer server, Activity activity, PlatformServer.User user, String deviceId) {
        this.server = server;
        this.activity = activity;
        this.user = user;
        this.deviceId = deviceId;
    }

    public static PlatformTestSupport signIn() throws Exception {
        PlatformServer server = PlatformServer.install();
        // Clears purchases left over from earlier tests before the SDK can query billing.
        StandInBillingService.reset();
        Application app = RuntimeEnvironment.getApplication();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Ralnevan.initialize(Ralnevan.Region.JP, Ralnevan.ServerMode.SANDBOX, "game-key", "game-secret", "12026675",
                activity, false);
        Ralnevan.onCreate(activity);
        Ralnevan.onResume(activity);

        // Taken from the application context. The same id is posted in the form and used for the
        // server lookup.
        String deviceId = String.valueOf(PersistentUuid.getInstance().getUuid(app));
        // The form goes in before checkLoginStatus so the check finds this device already signed
        // in.
        post("/_sdk_login", "application/x-www-form-urlencoded", "device_id=" + deviceId);
        // A one-slot array lets the listener write a result that the await lambda can read.
        final String[] signedIn = new String[1];
        Ralnevan.addPlatformListener(activity, new Ralnevan.PlatformListener() {
            public void onLoginCancel() { }
            public void onLoginComplete(String userId) { signedIn[0] = userId; }
            public void onLoginError(Error error) { }
            public void onLoginRequired() { }
            public void onSplashComplete() { }
        });
        Ralnevan.checkLoginStatus();
        await(() -> signedIn[0] != null);
        // The stand-in keeps its users between tests: this device's user starts afresh.
        PlatformServer.User user = server.signedInUser(deviceId);
        // Fixed start values that the billing tests rely on: the shop shows "1000", a resent
        // 100-coin receipt gives 1100, and a failed purchase leaves 1000.
        user.balance = 1000;
        user.badge = 0;
        user.notificationsEnabled = true;
        user.pushToken = null;
        user.friends.clear();
        user.notifications.clear();
        return new PlatformTestSupport(server, activity, user, deviceId);
    }

    /** Signs another device in and returns its user. */
    public PlatformServer.User otherUser(String otherDeviceId) throws Exception {
        // Only signs the device in on the server. The SDK is not told.
        post("/_sdk_login", "application/x-www-form-urlencoded", "device_id=" + otherDeviceId);
        return server.signedInUser(otherDeviceId);
    }

    public static String post(String path, String type, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type);
        // The output stream is closed before the response is read, which completes the request
        // body.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws from getInputStream on an error status, so a failed post fails
        // the calling test.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until read() returns -1 at end of stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Unlike PlatformTestBase.waitFor, this drains the looper before every check, so posted
        // work runs before the first test of the condition. It sleeps 20 ms between passes and
        // fails after 10000 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The URL last loaded into the SDK's web dialog. */
    public static String lastDialogUrl() {
        // Returns null when the newest dialog holds no WebView.
        WebView view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        return view == null ? null : shadowOf(view).getLastLoadedUrl();
    }

    /**
     * Depth-first, pre-order. The root itself is returned if it matches, otherwise the first match
     * among its descendants in child order.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The platform page started in the dashboard last, or null. */
    public Intent nextDashboard() {
        // getNextStartedActivity removes each intent it returns, so intents for other activities
        // skipped here are lost. An intent with no component also ends the loop and is returned.
        // The result is null once the queue is empty.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && intent.getComponent() != null
                && !intent.getComponent().getClassName().endsWith("RalnevanDashboardActivity")) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /** Opens and closes the dashboard page the intent starts, as the user closing it does. */
    public static void closeDashboard(Intent intent) {
        // setup() runs create, start and resume. finish() and the teardown steps then run the
        // page's closing code, and the final idle delivers whatever that code posted.
        ActivityController<RalnevanDashboardActivity> page =
                Robolectric.buildActivity(RalnevanDashboardActivity.class, intent).setup();
        page.get().finish();
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a dialog other than the one given to show, then presses its button. */
    public static void press(android.app.Dialog previous, int button) throws Exception {
        // The previous dialog is excluded so that one already handled is not pressed again; null
        // accepts any showing dialog. The dialog must be an AlertDialog or the cast fails.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

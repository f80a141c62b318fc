/*
 * Base for SDK tests that run against a fresh PlatformServer. setUpSdk runs before each test: it
 * installs the server, builds a resumed activity, initializes Ralnevan for the JP sandbox, and
 * registers a listener that turns each login callback into a string in events. idle and waitFor
 * drive the main looper. submitLoginPage and signIn act as the user on the login page over real
 * HTTP. find searches a dialog's view tree.
 */
package com.ralnevan.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevan.android.utils.PersistentUuid;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.platform.PlatformServer;

/**
 * Sets the SDK up on an activity as the game's LoadingFragment does (sandbox server, JP region),
 * with a fresh platform stand-in answering (no device signed in).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlatformTestBase {
    protected PlatformServer server;
    protected Activity activity;
    /**
     * Entries are "cancel", "complete:<id>", "error:<code>", "required" or "splash". Tests compare
     * whole lists, so both order and count matter.
     */
    protected final List<String> events = new ArrayList<>();
    protected final Ralnevan.PlatformListener listener = new Ralnevan.PlatformListener() {
        @Override
        public void onLoginCancel() {
            events.add("cancel");
        }

        @Override
        public void onLoginComplete(String userId) {
            events.add("complete:" + userId);
        }

        @Override
        public void onLoginError(Error error) {
            events.add("error:" + error.getCode());
        }

        @Override
        public void onLoginRequired() {
            events.add("required");
        }

        @Override
        public void onSplashComplete() {
            events.add("splash");
        }
    };

    @Before
    public void setUpSdk() {
        // The server is installed before initialize so that the SDK's requests reach this
        // instance.
        server = PlatformServer.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Ralnevan.initialize(Ralnevan.Region.JP, Ralnevan.ServerMode.SANDBOX, "game-1", "key-1", "app-1", activity, true);
        // onResume comes after initialize so the SDK has a current activity for its dialogs. The
        // listener is added last.
        Ralnevan.onResume(activity);
        Ralnevan.addPlatformListener(activity, listener);
    }

    protected String deviceId() {
        // The SDK's persistent UUID for this context. The same value goes into login URLs, form
        // posts and server lookups.
        return PersistentUuid.getInstance().getUuid(activity).toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        // The condition is checked before each pass, so one that already holds returns at once
        // without idling. Each pass drains the looper, then sleeps 5 ms so background threads can
        // move on. It fails after 20000 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** What the platform's login page does when the user submits it. */
    protected void submitLoginPage() throws Exception {
        // Posts the device id as a form, as the login page does when submitted. The server then
        // counts this device as signed in.
        Request request = new Request.Builder().url("https://sb.sp.ralnevan.jp/_sdk_login")
                .post(new FormBody.Builder().add("device_id", deviceId()).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.isSuccessful());
        }
    }

    /** Signs this device in and waits for the SDK's onLoginComplete; returns the user id. */
    protected String signIn() throws Exception {
        submitLoginPage();
        // The status check must follow the form post to see the device signed in. The returned id
        // is read from the server, not parsed from the event.
        Ralnevan.checkLoginStatus();
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("complete:")));
        return server.signedInUser(deviceId()).id;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(Dialog dialog, Class<T> type) {
        // Breadth-first search: the list acts as a queue and remove(0) takes the oldest entry, so
        // the shallowest match wins. Returns null if no view matches.
        List<View> views = new ArrayList<>();
        views.add(dialog.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.remove(0);
            if (type.isInstance(v)) {
                // The cast matches the isInstance check just made.
                return (T) v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    views.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        return null;
    }
}

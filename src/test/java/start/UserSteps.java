/*
 * Holds the user steps that StartWalk and runUntil repeat every round. signInOnLoginPage posts the
 * login form for a login page found in a shown dialog and then closes it through the page's
 * WebViewClient. agreeToDownload presses the agreeing button of the resource download dialog. Both
 * return false when there is nothing to do, so callers can run them on every looper step. The
 * answered set is static and keyed weakly, so it lasts across calls without keeping closed
 * WebViews alive.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * What a user and the host do at the start, shared by the start command and the start tests: sign
 * in on the platform's login page, and run the main looper while the app's threads work.
 */
public final class UserSteps {

    private UserSteps() {
    }

    /** The device's part: free space on the storage the resource download checks (4 GB). */
    public static void freeStorage(Context context) {
        // Registers 1 << 20 blocks as total, free and available for both the app's external files
        // directory and the external storage root, so a space check sees the same room on either
        // path.
        ShadowStatFs.registerStats(context.getExternalFilesDir(null), 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    /**
     * Runs the main looper (advancing its clock) until done, signing in when the login page opens
     * and agreeing when the resource download asks. Returns whether done came true within the time.
     */
    public static boolean runUntil(FragmentActivity activity, BooleanSupplier done, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Each round runs 50 ms of looper time and then both user steps before done is tested,
            // so a step that finishes the wait is seen in the same round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            signInOnLoginPage();
            agreeToDownload(activity);
            if (done.getAsBoolean()) {
                return true;
            }
            // The sleep comes after the check, so a condition that is already true returns without
            // waiting.
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * When the platform's login page is open in a web dialog (WebView loads nothing under
     * Robolectric), does what the page does: posts its form for this device, then follows the
     * page's closing link through the dialog's WebViewClient.
     */
    /** Login pages already answered (a page is answered once). */
    private static final Set<WebView> answered = Collections.newSetFromMap(new WeakHashMap<WebView, Boolean>());

    /** Answers "yes" when the resource download asks to start. */
    public static boolean agreeToDownload(FragmentActivity activity) {
        // The download prompt is found by its fragment tag. Any other fragment type, or one whose
        // dialog does not exist yet, counts as no prompt.
        Fragment asking = activity.getSupportFragmentManager().findFragmentByTag("ResourceDownloadManager_dialog");
        if (!(asking instanceof DialogFragment) || ((DialogFragment) asking).getDialog() == null) {
            return false;
        }
        // Presses the first clickable, shown view, in depth-first order, whose label is one of the
        // AGREE answers.
        View yes = findButton(((DialogFragment) asking).getDialog().getWindow().getDecorView());
        if (yes == null) {
            return false;
        }
        yes.performClick();
        return true;
    }

    private static View findButton(View view) {
        // A group's label is the first non-empty text inside it, so a clickable container that
        // wraps an agreeing text counts as the button.
        if (view.isClickable() && view.isShown() && AGREE.contains(label(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The answers that go on with the download ("yes", "continue", "download again"). */
    private static final List<String> AGREE = Arrays.asList("はい", "続ける", "再ダウンロード");

    private static String label(View view) {
        // Searches depth first and returns the first non-empty text; a view with no text anywhere
        // gives an empty label.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = label(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    return text;
                }
            }
        }
        return "";
    }

    public static boolean signInOnLoginPage() throws Exception {
        // Checks every shown dialog, skipping closed ones and those without a window, and handles
        // only the first unanswered login page before returning.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing() || dialog.getWindow() == null) {
                continue;
            }
            WebView web = findWebView(dialog.getWindow().getDecorView());
            String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
            // Set.add returns false for a page already in answered, so the same WebView is never
            // posted twice. Because the add comes before the post, a failed post is not retried.
            if (url == null || !url.contains("/_sdk_login") || !answered.add(web)) {
                continue;
            }
            // The device id is read from the loaded URL's query and posted back as the device_id
            // field to that same URL.
            String deviceId = Uri.parse(url).getQueryParameter("device_id");
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // Ten-second connect and read timeouts bound how long one sign-in can hold up the
            // loop.
            c.setConnectTimeout(10_000);
            c.setReadTimeout(10_000);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("device_id=" + deviceId).getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode sends the request and waits for the reply. The code is only printed,
            // so any status still goes on to close the page.
            System.out.println("-- signed in on the platform's login page (" + c.getResponseCode() + ") --");
            c.disconnect();
            // The close link is handed to the dialog's own WebViewClient, so the app's handler
            // closes the dialog as the page's link would.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ngcore://dialog/dismiss_window");
            return true;
        }
        return false;
    }

    private static WebView findWebView(View view) {
        // Searches depth first, returning the first WebView in child order, or null when the
        // dialog has none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}

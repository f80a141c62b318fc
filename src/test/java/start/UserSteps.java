package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/**
 * What a user and the host do at the start, shared by the start command and the start tests: sign
 * in on the platform's login page, and run the main looper while the app's threads work.
 */
public final class UserSteps {

    private UserSteps() {
    }

    /**
     * Runs the main looper (advancing its clock) until done, signing in when the login page opens.
     * Returns whether done came true within the time.
     */
    public static boolean runUntil(BooleanSupplier done, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            signInOnLoginPage();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * When the platform's login page is open in a web dialog (WebView loads nothing under
     * Robolectric), does what the page does: posts its form for this device, then follows the
     * page's closing link through the dialog's WebViewClient.
     */
    public static boolean signInOnLoginPage() throws Exception {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing() || dialog.getWindow() == null) {
                continue;
            }
            WebView web = findWebView(dialog.getWindow().getDecorView());
            String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
            if (url == null || !url.contains("/_sdk_login")) {
                continue;
            }
            String deviceId = Uri.parse(url).getQueryParameter("device_id");
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setConnectTimeout(10_000);
            c.setReadTimeout(10_000);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("device_id=" + deviceId).getBytes(StandardCharsets.UTF_8));
            }
            System.out.println("-- signed in on the platform's login page (" + c.getResponseCode() + ") --");
            c.disconnect();
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ngcore://dialog/dismiss_window");
            return true;
        }
        return false;
    }

    private static WebView findWebView(View view) {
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

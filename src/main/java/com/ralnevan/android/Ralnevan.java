/*
 * Keeps the SDK's configuration and sign-in listeners in static fields that initialize fills and
 * every later call reads. Network calls run one at a time on a single worker thread through post,
 * which sends JSON to the API URL and parses the JSON reply. Results are posted back to the main
 * looper before any listener or callback runs. The lifecycle hooks forward to ActivityStorage,
 * which tracks the current and foreground activities. initialize must run before the sign-in,
 * login-page and logout methods, since they read the ids, keys and context it stores.
 */
package com.ralnevan.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralnevan.android.jp.BalanceController;
import com.ralnevan.android.jp.CommunityButtonController;
import com.ralnevan.android.jp.JPConfirmDialogController;
import com.ralnevan.android.jp.JpWebDialogController;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.ClientBuildInfo;
import com.ralnevan.android.utils.ErrorMap;
import com.ralnevan.android.utils.JapaneseText;
import com.ralnevan.android.utils.PersistentUuid;
import com.ralnevan.android.utils.RemoteLogger;
import com.ralnevan.android.utils.SdkLog;
import com.ralnevan.android.utils.Text;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the platform SDK: set-up, the activity lifecycle, and sign-in.
 *
 * Sign-in is the platform's: the SDK asks the platform's session endpoint who is signed in on this
 * device (by the install's id); the answer carries the user id and the OAuth token that signs the
 * JSON-RPC calls. A device that is not signed in is sent to the platform's login page in the web
 * dialog; when that dialog closes the session is asked again.
 */
public class Ralnevan {

    private static final String TAG = "Ralnevan";

    /** The store the app was installed from. */
    public enum MarketCode {
        GOOGLE_ANDROID_MARKET,
        RALNEVAN
    }

    public enum Region {
        JP
    }

    public enum ServerMode {
        PRODUCTION,
        SANDBOX
    }

    /** Told of the sign-in state. */
    public interface PlatformListener {
        void onLoginCancel();

        void onLoginComplete(String userId);

        void onLoginError(Error error);

        void onLoginRequired();

        void onSplashComplete();
    }

    public interface OnLogoutComplete {
        void onCancel();

        void onSuccess();
    }

    public interface OnNicknameRegistrationComplete {
        void onSuccess(boolean alreadyRegistered);
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * OkHttp clients hold connection pools and threads, so this one client serves every call.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * A single thread means session checks and logouts run strictly in the order they were queued.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Defaults to the Google market, and initialize does not change it.
     */
    private static MarketCode marketCode = MarketCode.GOOGLE_ANDROID_MARKET;
    /**
     * Null until initialize, and isInitialized tests exactly this field.
     */
    private static Region region;
    private static ServerMode serverMode;
    private static String gameId;
    private static String consumerKey;
    private static String consumerSecret;
    private static String appId;
    private static Context appContext;
    private static JSONObject authConfig;
    /**
     * Guarded by synchronizing on the list itself. Notification loops iterate copies, so a
     * listener may add listeners while it is being told.
     */
    private static final List<PlatformListener> listeners = new ArrayList<PlatformListener>();

    public static MarketCode getMarketCode() {
        return marketCode;
    }

    /**
     * Sets the SDK up for the app: its region and server, its ids (the game id is the OAuth consumer
     * key, the Ralnevan game key its secret), the first activity, and the SDK's parts. The last flag
     * is not read. Platform listeners are added after it.
     */
    public static void initialize(Region region, ServerMode serverMode, String gameId, String ralnevanGameId,
            String appId, Activity activity, boolean flag) {
        Ralnevan.region = region;
        Ralnevan.serverMode = serverMode;
        Ralnevan.gameId = gameId;
        Ralnevan.consumerKey = gameId;
        Ralnevan.consumerSecret = ralnevanGameId;
        Ralnevan.appId = appId;
        // The application context is kept rather than the activity, so the stored context outlives
        // the first activity.
        Ralnevan.appContext = activity.getApplicationContext();
        // Gives ActivityStorage a current activity even if onCreate is never forwarded for this
        // one.
        ActivityStorage.getInstance().setCurrentActivity(activity);
        // Who is signed in is known only once checkLoginStatus has asked the platform.
        RalnevanSession.getInstance().signOut();
        // Listeners added for an earlier set-up (and its activities) are not told of this one's sign-in.
        synchronized (listeners) {
            listeners.clear();
        }

        Text.setInstance(new JapaneseText());
        ClientBuildInfo.initialize();
        // DialogManager, DialogHelper and ConnectionAlertDialog wrap this controller. Their
        // getInstance throws until it is set here.
        ConfirmDialogController.setInstance(new JPConfirmDialogController());
        try {
            WebDialogController.setInstance(new JpWebDialogController());
        } catch (SDKException e) {
            // Set-up goes on without a web dialog. If WebDialogController.getInstance then throws,
            // showLoginDialog reports it to the listeners as an error.
            SdkLog.warn(TAG, "web dialog controller not created", e);
        }
        RemoteLogger.initialize();
        BalanceController.create();
        CommunityButtonController.create(activity);
        // The billing controller is created and initialized only when isGoogleMarket says so.
        if (GoogleInAppBillingV3Controller.isGoogleMarket()) {
            GoogleInAppBillingV3Controller.createInstance().initialize(activity);
        }
    }

    static boolean isInitialized() {
        return region != null;
    }

    static Region getRegion() {
        return region;
    }

    static ServerMode getServerMode() {
        return serverMode;
    }

    static String getAppId() {
        return appId;
    }

    static String getGameId() {
        return gameId;
    }

    static Context getContext() {
        return appContext;
    }

    public static String getSdkVersion() {
        return ClientBuildInfo.RALNEVAN_CLIENT_VERSION;
    }

    /** Basic-auth settings per host ({"basicAuth":[{host, realm, id, password}]}); none are set. */
    public static JSONObject getAuthConfig() {
        return authConfig;
    }

    /** The activity in front, or null when the app is in the background. */
    public static Activity getCurrentActivity() {
        return ActivityStorage.getInstance().getForegroundActivity();
    }

    public static void onCreate(Activity activity) {
        ActivityStorage.getInstance().setCurrentActivity(activity);
    }

    /**
     * Start and restart change no state, because foreground tracking uses resume and pause.
     */
    public static void onStart(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onResume(Activity activity) {
        ActivityStorage.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        ActivityStorage.getInstance().onPause(activity);
    }

    public static void onStop(Activity activity) {
        ActivityStorage.getInstance().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        ActivityStorage.getInstance().onDestroy(activity);
    }

    /** Adds a listener of the sign-in state; the same listener is kept once. */
    public static void addPlatformListener(Activity activity, PlatformListener listener) {
        synchronized (listeners) {
            // Null is ignored, and the activity argument is not used.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * The copy is taken under the list's lock, so callers can notify listeners without holding it.
     */
    private static List<PlatformListener> copyListeners() {
        synchronized (listeners) {
            return new ArrayList<PlatformListener>(listeners);
        }
    }

    /**
     * Asks the platform who is signed in on this device. The listeners then hear onSplashComplete and
     * onLoginComplete(user id), or onLoginRequired, or onLoginError.
     */
    public static void checkLoginStatus() {
        checkSession(false);
    }

    /** After the login page closed: not signed in then means the user cancelled. */
    private static void checkSession(final boolean afterLoginPage) {
        // The device id is read on the calling thread, before the task is queued.
        final String deviceId = String.valueOf(PersistentUuid.getInstance().getUuid(appContext));
        worker.execute(new Runnable() {
            public void run() {
                try {
                    // The app id, consumer key and secret are read when the task runs on the
                    // worker, so they reflect the latest initialize.
                    JSONObject request = new JSONObject();
                    request.put("app_id", appId);
                    request.put("consumer_key", consumerKey);
                    request.put("consumer_secret", consumerSecret);
                    request.put("device_id", deviceId);
                    // post blocks the worker thread, and its JSON reply is handed to the main
                    // thread.
                    final JSONObject reply = post("/_sdk_session", request);
                    runOnMain(new Runnable() {
                        public void run() {
                            onSessionReply(reply, afterLoginPage);
                        }
                    });
                } catch (final Exception e) {
                    SdkLog.warn(TAG, "session check failed", e);
                    runOnMain(new Runnable() {
                        public void run() {
                            // IOException, including a non-2xx status from post, maps to network
                            // unavailable. SDKException maps to not initialized. Anything else,
                            // such as unparseable JSON, maps to an unexpected response.
                            Error error = e instanceof IOException ? new Error(ErrorMap.NETWORK_UNAVAILABLE, e)
                                    : e instanceof SDKException ? new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e)
                                    : new Error(ErrorMap.SERVER_UNEXPECTED_RESPONSE, e);
                            for (PlatformListener l : copyListeners()) {
                                l.onLoginError(error);
                            }
                        }
                    });
                }
            }
        });
    }

    private static void onSessionReply(JSONObject reply, boolean afterLoginPage) {
        // A reply with no signed_in field reads as false, that is, not signed in.
        boolean signedIn = reply.optBoolean("signed_in");
        if (signedIn) {
            // optString gives empty strings for missing fields instead of failing, so the session
            // is set from whatever the reply holds.
            RalnevanSession.getInstance().signIn(reply.optString("user_id"),
                    new com.ralnevan.android.utils.Credentials(consumerKey, consumerSecret,
                            reply.optString("oauth_token"), reply.optString("oauth_token_secret")));
        } else {
            RalnevanSession.getInstance().signOut();
        }
        // On the first check, a signed-out device sends onSplashComplete and then onLoginRequired.
        // After the login page, a signed-out device sends only onLoginCancel. A signed-in device
        // sends onLoginComplete, preceded by onSplashComplete only on the first check.
        for (PlatformListener l : copyListeners()) {
            if (!afterLoginPage) {
                l.onSplashComplete();
            }
            if (signedIn) {
                l.onLoginComplete(RalnevanSession.getInstance().getUserId());
            } else if (afterLoginPage) {
                l.onLoginCancel();
            } else {
                l.onLoginRequired();
            }
        }
    }

    /** Opens the platform's login page in the SDK's web dialog; its closing checks the session again. */
    public static void showLoginDialog() {
        try {
            final WebDialogController controller = WebDialogController.getInstance();
            // Uses the same device id that checkSession sends, so the login ties to the session
            // that is checked afterward.
            String url = ServerConfig.getInstance().getBaseUrl() + "/_sdk_login?app_id=" + appId
                    + "&device_id=" + PersistentUuid.getInstance().getUuid(appContext);
            // The listener is added before the page loads, so its dismissal is always observed.
            controller.addListener(new WebDialogController.Listener() {
                @Override
                public void onDismiss() {
                    // The listener removes itself first, so each login page triggers exactly one
                    // session check rather than one for every earlier page.
                    controller.removeListener(this);
                    checkSession(true);
                }

                @Override
                public void onNgCommand(String command, HashMap<String, String> params) {
                    // The page's dismiss_window command closes the dialog, and all other commands
                    // are ignored.
                    if ("dismiss_window".equals(command)) {
                        controller.dismissDialog();
                    }
                }

                @Override
                public void onError(Error e) {
                }

                @Override
                public void onPageFinished(String url) {
                }
            });
            controller.loadUrl(url, null);
            controller.setCancelable(true);
        } catch (SDKException e) {
            SdkLog.warn(TAG, "cannot show the login page", e);
            for (PlatformListener l : copyListeners()) {
                l.onLoginError(new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e));
            }
        }
    }

    /** The SDK shows no splash screen of its own, so there is nothing to hide. */
    public static void hideSplashScreen() {
    }

    /** Asks to confirm, then ends the platform session of this device. */
    public static void showLogoutDialog(final OnLogoutComplete callback) {
        try {
            DialogManager.getInstance().showConfirmDialog(Text.getText("ログアウト"),
                    Text.getText("ログアウトしますか？"), Text.getText("ログアウト"), Text.getText("キャンセル"),
                    new DialogManager.ConfirmListener() {
                        @Override
                        public void onPositive() {
                            // Confirming starts the server logout, and the callback is answered
                            // only after the reply.
                            logout(callback);
                        }

                        @Override
                        public void onNegative() {
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }
                    });
        } catch (SDKException e) {
            // If the dialog cannot be built, this counts as a cancel, so the caller always hears
            // exactly one outcome.
            SdkLog.warn(TAG, "cannot show the logout dialog", e);
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    private static void logout(final OnLogoutComplete callback) {
        final String deviceId = String.valueOf(PersistentUuid.getInstance().getUuid(appContext));
        worker.execute(new Runnable() {
            public void run() {
                boolean done;
                try {
                    JSONObject request = new JSONObject();
                    request.put("app_id", appId);
                    request.put("device_id", deviceId);
                    // The device counts as logged out only when the reply says signed_in is false.
                    // A missing field defaults to true, so an unclear reply is treated as a
                    // failure.
                    done = !post("/_sdk_logout", request).optBoolean("signed_in", true);
                } catch (Exception e) {
                    SdkLog.warn(TAG, "logout failed", e);
                    // Any error leaves the session as it is and reports onCancel.
                    done = false;
                }
                final boolean loggedOut = done;
                runOnMain(new Runnable() {
                    public void run() {
                        if (loggedOut) {
                            // The session is cleared on the main thread before the callback runs,
                            // so the callback already sees the signed-out state.
                            RalnevanSession.getInstance().signOut();
                        }
                        // A null callback is allowed, and a successful logout still clears the
                        // session.
                        if (callback == null) {
                            return;
                        }
                        if (loggedOut) {
                            callback.onSuccess();
                        } else {
                            callback.onCancel();
                        }
                    }
                });
            }
        });
    }

    private static JSONObject post(String path, JSONObject body) throws IOException, JSONException, SDKException {
        // The declared SDKException can only come from ServerConfig.getInstance.
        Request request = new Request.Builder().url(ServerConfig.getInstance().getApiUrl() + path)
                .post(RequestBody.create(JSON, body.toString())).build();
        Response response = HTTP.newCall(request).execute();
        try {
            // A non-2xx status becomes an IOException, which checkSession reports as network
            // unavailable.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return new JSONObject(response.body().string());
        } finally {
            // Closing in finally releases the connection whether or not the body parsed.
            response.close();
        }
    }

    private static void runOnMain(Runnable r) {
        // Each call makes a Handler on the main looper, and posted runnables run in posting order
        // on the UI thread.
        new Handler(Looper.getMainLooper()).post(r);
    }
}

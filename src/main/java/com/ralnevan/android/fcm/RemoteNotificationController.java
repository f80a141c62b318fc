/*
 * Receives push messages and FCM registration tokens for the SDK and decides where each one goes.
 * dispatchMessage moves to the main thread, offers the message to the optional client hook, and
 * then routeMessage does one of three things: it hands the message to the listener when an
 * activity is in the foreground, schedules a job when an icon must be downloaded, or builds and
 * posts a system notification directly. refreshToken and fetchToken get a token in the background,
 * store it in the "com.google.android.c2dm" preferences and post it to the server through
 * JSON-RPC. The static listener and client hooks and that preferences file are shared by every
 * path. When the work runs inside FcmRalnevanJobService, the job stays open until a callback calls
 * jobFinished.
 */
package com.ralnevan.android.fcm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ralnevan.android.Error;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.SdkEnvironment;
import com.ralnevan.android.SessionManager;
import com.ralnevan.android.jp.TokenRegistration;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.network.RalnevanHttpClient;
import com.ralnevan.android.network.RalnevanJsonResponseHandler;
import com.ralnevan.android.social.common.RemoteNotification;
import com.ralnevan.android.social.common.RemoteNotificationPayload;
import com.ralnevan.android.utils.ClientFactory;
import com.ralnevan.android.utils.Encoder;
import com.ralnevan.android.utils.ErrorMap;
import com.ralnevan.android.utils.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes FCM messages and tokens for the SDK. With an activity in the foreground a message goes to
 * the listener; otherwise it is shown as a system notification. Work that must outlive the caller
 * runs in a FirebaseJobDispatcher job handled by FcmRalnevanJobService.
 */
public class RemoteNotificationController {

    // Downloads the notification icon from the URL passed as first parameter.
    private static class ImageDownloadTask extends AsyncTask {
        /**
         * Opens an HTTP connection to params[0] and decodes the response body as a bitmap. A
         * malformed URL or any other failure, such as an error status that makes getInputStream
         * throw, is logged and yields null, which applyBitmap in showNotification treats as a
         * failed download.
         */
        protected Bitmap downloadBitmap(String... params){
            try {
                URL aURL = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                Bitmap bm = BitmapFactory.decodeStream(is);
                return bm;
            } catch (MalformedURLException e) {
                Logger.error("RemoteNotificationController", "Image URL is malformed: " + params[0]);
                e.printStackTrace();
            } catch (Exception e) {
                Logger.error("RemoteNotificationController", "Image not found at URL: " + params[0]);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast succeeds because showNotification passes a String[] to execute, and that
            // same array arrives here. An array built as a plain Object[] would throw
            // ClassCastException.
            return downloadBitmap((String[]) params);
        }
    }

    /**
     * Runs the deferred work for both scheduled job kinds, chosen by tag. The service itself is
     * passed as the Context, so later callbacks can cast it back to JobService and call
     * jobFinished.
     */
    public static class FcmRalnevanJobService extends JobService {
        @Override
        public boolean onStartJob(JobParameters job) {
            String tag = job.getTag();
            Logger.debug("FcmRalnevanJobService", "Job tag is " + tag);

            // The tags must equal those given to setTag in routeMessage and refreshToken. A job
            // with any other tag does no work.
            if (tag.equals(FCM_RALNEVAN_TAG_NOTIFICATION_JOB)) {
                // Reads back the Intent that routeMessage parceled into the job extras under
                // FCM_RALNEVAN_JOB_KEY_INTENT.
                showNotification(
                    this,

                    (Intent) job.getExtras().getParcelable(FCM_RALNEVAN_JOB_KEY_INTENT),

                    job);
            } else if (tag.equals(FCM_RALNEVAN_TAG_TOKEN_UPDATE_JOB)) {

                fetchToken(this, job);
            }

            // Returning true keeps the job open while the work finishes asynchronously. The
            // download callback in showNotification and UpdateTokenCallback.finishJob are the
            // places that call jobFinished.
            return true;
        }

        @Override
        public boolean onStopJob(JobParameters job) {
            // Returning false asks the dispatcher not to reschedule a job that was stopped early.
            return false;
        }
    }

    /**
     * The two tags and the extras key link the scheduling code to onStartJob. Changing one side
     * alone breaks routing.
     */
    private static final String FCM_RALNEVAN_TAG_NOTIFICATION_JOB = "icon-job-tag";

    private static final String FCM_RALNEVAN_TAG_TOKEN_UPDATE_JOB = "token-job-tag";

    private static final String FCM_RALNEVAN_JOB_KEY_INTENT = "notification_intent";

    /**
     * Both hooks are static and set only through the public setters. Null means no hook, and each
     * use checks for null first.
     */
    private static RemoteNotification.RemoteNotificationListener listener;
    private static RemoteNotification.RemoteNotificationClient client;

    /**
     * Returns "" when the context is null or no token is stored, so callers can compare the result
     * with a fresh token without a null check.
     */
    private static String getStoredRegistrationId(Context context) {
        String registrationId = "";
        String logMessage;
        if (context != null) {
            final SharedPreferences prefs = context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
            registrationId = prefs.getString("dm_registration", "");
            if (registrationId.length() > 0) {
    		    logMessage = "Got stored FCM registration key.";
    	    } else {
    		    logMessage = "No stored FCM registration key to be recovered.";
    	    }
        } else {
            logMessage = "Context == null";
        }
        Logger.verbose("RemoteNotificationController", logMessage);
        return registrationId;
    }

    /**
     * commit writes synchronously, so the token is on disk before the server request starts. The
     * server update is sent every time this runs, even when the token has not changed.
     */
    private static void storeRegistrationId(Context context, String registrationKey, JobParameters jobParameters){
    	final SharedPreferences prefs = context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("dm_registration", registrationKey);
        editor.commit();
        sendTokenToServer (registrationKey, new TokenUpdateListener (), jobParameters, context);
        Logger.verbose("RemoteNotificationController", "FCM registration key set");
    }

    private static void sendTokenToServer (String token, TokenUpdateListener listener, JobParameters jobParameters, Context context) {
    	String accessToken = SessionManager.getInstance().getCredentials().getAccessToken();
    	if (TextUtils.isEmpty (accessToken)) {
    		Logger.warn("RemoteNotificationController", "The credentials is not valid.");
    		return;
    	}

    	// Only the OS name goes through Encoder; the device model is passed as it stands.
    	String osName = Encoder.encode(SdkEnvironment.getInstance().getOsName());
    	String deviceModel = SdkEnvironment.getInstance().getDeviceModel();
    	TokenRegistration params = new TokenRegistration(token, osName, deviceModel, "FCM");
    	try {
    		RalnevanHttpClient client = ClientFactory.getHttpClient();
    		JSONObject postDictionnary = new JSONObject ();
    		postDictionnary.put("appId", "@app");
    		postDictionnary.put("userId", "@me");
    		postDictionnary.put("token", params.toJson());

    		UpdateTokenCallback callback = new UpdateTokenCallback (listener, jobParameters, context);
    		client.callJsonRpc("remotenotification.updateToken", postDictionnary, callback);
    	} catch (JSONException ex) {
    		listener.onError(new Error (ErrorMap.BAD_REQUEST, ex));
    	} catch (SDKException ex) {
    		listener.onError(new Error (ErrorMap.RALNEVAN_NOT_INITIALIZED, ex));
    	}
    }

    /**
     * A null token is ignored, so nothing is stored or sent.
     */
    private static void handleRegistrationId(Context context, String registrationKey, JobParameters jobParameters) {
	    if (registrationKey != null) {
		    storeRegistrationId(context, registrationKey, jobParameters);
		    Logger.debug("RemoteNotificationController", "Registration ID set.");
	    }
    }

    /**
     * The opt-in flag is stored in the same preferences file as the token.
     * isRemoteNotificationEnabled reads it and returns false until this has run once.
     */
    public static void enableRemoteNotifications(Context context) {
    	final SharedPreferences prefs = context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("use_remotenotification", true);
        editor.commit();
    }

    public static boolean isRemoteNotificationEnabled(Context context) {
    	final SharedPreferences prefs = context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
		return prefs.getBoolean("use_remotenotification", false);
    }

    /**
     * Default result sink for token updates. It only logs, and sendTokenToServer always passes a
     * new instance from storeRegistrationId.
     */
    protected static class TokenUpdateListener {
        public void onSuccess() {
        	Logger.verbose("RemoteNotificationController","Updated remote notification token.");
        }
        public void onError(Error ralnevanError) {
            Logger.error("RemoteNotificationController",ralnevanError.toString());
        }
    }

    /**
     * Bridges the JSON-RPC response to the TokenUpdateListener. Each of the three outcomes
     * notifies the listener and then calls finishJob, so a job-driven token update is closed
     * whether it succeeds or fails.
     */
    protected static class UpdateTokenCallback extends RalnevanJsonResponseHandler {
        protected TokenUpdateListener listener;
        protected JobParameters jobParameters;
        protected Context context;

        /**
         * jobParameters and context may both be null-safe no-ops. They are null when fetchToken
         * was called directly from refreshToken.
         */
        UpdateTokenCallback (TokenUpdateListener listener, JobParameters jobParameters, Context context) {
            super(listener);
            this.listener = listener;
            this.jobParameters = jobParameters;
            this.context = context;
        }

        // Tells the job dispatcher the job is done when running inside a JobService.
        private void finishJob () {
            try {
                if (jobParameters != null) {
                    JobService jobService = (JobService) context;
                    if (jobService != null) {

                        // false tells the dispatcher the job needs no retry.
                        jobService.jobFinished(jobParameters, false);
                    }
                }
            } catch (ClassCastException ex) {
                ex.getStackTrace();
            }
        }

        @Override
        public void onError2(Error ralnevanError, JSONObject jsonObject) {
            Logger.error("RemoteNotificationController","updateRemoteNotificationToken - request failure" + ralnevanError.getCode()
            + ralnevanError.getDescription());
            listener.onError(ralnevanError);

            finishJob ();
        }

        @Override
        public void onConnectionFailure(Throwable e, String data) {
            Logger.error("RemoteNotificationController","updateRemoteNotificationToken - request failure due to not connecting to the server: " + e.getMessage ());
            listener.onError(new Error (ErrorMap.NETWORK_UNAVAILABLE, e));

            finishJob ();
        }

        @Override
        public void onSuccessObject(JSONObject jsonObject) {
            Logger.debug("RemoteNotificationController","updateRemoteNotificationToken response from server:" + jsonObject);
            listener.onSuccess();

            finishJob ();
        }

    }

    /**
     * Used only when an activity is in the foreground. Without a listener the message is dropped
     * and no notification is shown.
     */
    private static void notifyListener(Context context, Intent data) {
		if (listener != null) {
			listener.handleReceive(context, data);
		}
    }

    /**
     * With an activity in the foreground, the token is fetched at once with null JobParameters, so
     * finishJob does nothing. Otherwise a job with the token tag makes FcmRalnevanJobService call
     * fetchToken with itself and the job.
     */
    public static void refreshToken (Context context) {
        if (Ralnevan.getCurrentActivity() != null) {

            fetchToken (context, null);
        } else {

            // No activity in the foreground: fetch the token from a scheduled job.
            FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
            Job myJob = dispatcher.newJobBuilder()
                    .setService(FcmRalnevanJobService.class)
                    .setTag(FCM_RALNEVAN_TAG_TOKEN_UPDATE_JOB)
                    .build();

            dispatcher.schedule(myJob);
        }
    }

    /**
     * Builds a payload from the intent extras. Missing keys default to "" except style, which
     * defaults to "normal". The "extras" entry is a JSON object string, and every value is turned
     * into a string. For example {"id":5,"tab":"news"} becomes the map id="5", tab="news". Text
     * that is not valid JSON is logged, and the payload then gets an empty map.
     */
    public static RemoteNotificationPayload parsePayload(Intent intent) {
        Bundle bundle = intent.getExtras();
        String defaultString = "";

        String message = getStringOrDefault(bundle, "message", defaultString);
        String style = getStringOrDefault(bundle, "style", "normal");
        String sound = getStringOrDefault(bundle, "sound", defaultString);
        String collapseKey = getStringOrDefault(bundle, "collapseKey", defaultString);
        String iconUrl = getStringOrDefault(bundle, "iconUrl", defaultString);
        Map<String,String> extras = new HashMap<String,String>();

        RemoteNotificationPayload payload = new RemoteNotificationPayload(message);
        payload.setStyle(style);
        payload.setCollapseKey(collapseKey);
        payload.setIconUrl(iconUrl);
        payload.setSound(sound);
        try {
            JSONObject extrasJson = new JSONObject(getStringOrDefault(bundle, "extras", "{}"));
            Iterator<String> it = extrasJson.keys();

            while (it.hasNext()) {
                String key = it.next();
                String value = extrasJson.optString(key);
                if (value != null) {
                    extras.put(key,value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        payload.setExtras(extras);
        return payload;
    }

    /**
     * Only a missing or null value is replaced. An empty string that is present is returned as it
     * is.
     */
    private static String getStringOrDefault(Bundle bundle, String key, String defaultValue) {
        String value = bundle.getString(key);
        if (value == null) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Lets the client hook change the notification before it is posted. The notification is posted
     * with collapseKey as the tag and a fixed id of 1. As a result, a new notification replaces
     * any earlier one with the same collapse key, including all messages that fell back to the
     * default key.
     */
    private static void postNotification(Context context, Notification notification, String collapseKey, Intent intent) {
        if (client != null) {
            client.tweakNotification(notification, context, intent);
            Logger.verbose("RemoteNotificationController","RemoteNotificationClient.tweakNotification is invoked:" + notification + ":" + client + ":" + context + ":" + intent);
        }
        NotificationManager notificationMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            PackageManager pm = context.getPackageManager();
            String name = context.getApplicationInfo().loadLabel(pm).toString();
            // The channel id is the package name, which matches the id given to
            // Notification.Builder in showNotification. Creating the channel again on each post
            // keeps it present before notify is called.
            NotificationChannel notificationChannel = new NotificationChannel(context.getPackageName(), name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationMgr.createNotificationChannel(notificationChannel);
        }

        notificationMgr.notify(collapseKey, 1, notification);
    }

    /**
     * Passing null removes the hook. postNotification, dispatchMessage and fetchToken then skip
     * it.
     */
    public static void setRemoteNotificationClient (RemoteNotification.RemoteNotificationClient userClient) {
        client = userClient;
    }

    public static void setRemoteNotificationListener (RemoteNotification.RemoteNotificationListener userListener) {
        listener = userListener;
    }

    /**
     * Posts to the main looper so the client hook, the listener and the AsyncTask started later
     * all run on the main thread, whatever thread delivered the message.
     */
    public static void dispatchMessage (final Context context, final Bundle extras) {
        new Handler(Looper.getMainLooper()).post(new Runnable () {
            public void run () {
                Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
                intent.putExtras(extras);
                // A client that returns true from handleMessage consumes the message, so
                // routeMessage is not called and nothing is shown or delivered.
                if (client != null && client.handleMessage(context, intent)) {
                    Logger.verbose("RemoteNotificationController","RemoteNotificationClient.handleMessage is invoked and returns true:" + client + ":" + context + ":" + intent);
                } else {
                    routeMessage(context, intent);
                }
            }
        });
    }

    /**
     * With no activity in the foreground, a message with an icon URL is deferred to a job because
     * the download finishes later. A message without one is shown at once with null JobParameters.
     * With an activity present, the message goes only to the listener.
     */
    private static void routeMessage(Context context, Intent intent) {
        Activity currentActivity = Ralnevan.getCurrentActivity();
        if (currentActivity == null) {

            String iconUrl = intent.getExtras().getString("iconUrl");

            if (iconUrl != null && iconUrl.length() > 0) {
                // The icon has to be downloaded, so the notification is shown from a scheduled job.
                Bundle extras = new Bundle();
                // The intent is parceled into the job extras and read back in
                // FcmRalnevanJobService.onStartJob.
                extras.putParcelable(FCM_RALNEVAN_JOB_KEY_INTENT, intent);

                FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
                Job myJob = dispatcher.newJobBuilder()
                        .setService(FcmRalnevanJobService.class)
                        .setTag(FCM_RALNEVAN_TAG_NOTIFICATION_JOB)
                        .setExtras(extras)
                        .build();

                dispatcher.schedule(myJob);
            } else {
                showNotification(context, intent, null);
            }
        } else {
            notifyListener(context, intent);
        }
    }

    /**
     * Builds the notification from the payload. The small icon is the "rn_icon" drawable, or
     * "icon" when that drawable is missing. When neither exists the identifier is 0 and nothing is
     * posted. The app label is used as the title, and the message is both the text and the ticker.
     * If the label lookup fails, the title stays "".
     */
    public static void showNotification(Context context, Intent data, JobParameters jobParameters) {
        CharSequence appName = "";
        try {
            if (context.getPackageManager().getApplicationInfo(context.getPackageName(), 0) != null) {
                appName = context.getPackageManager().getApplicationLabel(
                        context.getPackageManager().getApplicationInfo(
                                context.getPackageName(), 0)
                );
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        RemoteNotificationPayload payload = parsePayload(data);

        String notificationTitle = payload.getMessage();
        String notificationText = payload.getMessage();

        int icon = context.getResources().getIdentifier("rn_icon", "drawable", context.getPackageName());

        if (icon == 0) {

            icon = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
        }

        if (icon > 0) {
            PackageManager pckMngr = context.getPackageManager();
            // The launch activity receives the message and the extras, re-serialised as a JSON
            // string, so it can read the payload when the user taps the notification.
            Intent notificationIntent = pckMngr.getLaunchIntentForPackage(context.getPackageName());
            notificationIntent.putExtra("message", payload.getMessage());
            Map<String,String> extras = payload.getExtras();
            try {
                JSONObject extrasJson = new JSONObject();

                for (String key: extras.keySet()) {
                    extrasJson.put(key, extras.get(key));
                }
                notificationIntent.putExtra("extras", extrasJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each notification gets its own request code from the clock, cast down to int. With
            // FLAG_UPDATE_CURRENT, a shared code would make a new PendingIntent overwrite the
            // extras of an earlier notification that is still showing.
            int requestID = (int) System.currentTimeMillis();

            PendingIntent contentIntent = PendingIntent.getActivity(context, requestID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Resource lookups return 0 when the app does not define the layout or view id. The
            // check before the RemoteViews block relies on that.
            final int imageViewId = context.getResources().getIdentifier("notification_image", "id", context.getPackageName());
            final int titleId = context.getResources().getIdentifier("notification_title", "id", context.getPackageName());
            final int textId = context.getResources().getIdentifier("notification_text", "id", context.getPackageName());
            final int timeId = context.getResources().getIdentifier("notification_time", "id", context.getPackageName());

            final int notificationId = "largeIcon".equals(payload.getStyle()) ?
                context.getResources().getIdentifier("notification_largeicon", "layout", context.getPackageName()) :
                context.getResources().getIdentifier("notification_normal", "layout", context.getPackageName());

            // largeIcon uses the default date and time format, while other styles show only the
            // time in US form, for example "3:07 PM".
            String timeText = "largeIcon".equals(payload.getStyle()) ?
                DateFormat.getInstance().format(new Date()) :
                new SimpleDateFormat("h:mm a", Locale.US).format(new Date(System.currentTimeMillis()));
            final Notification notification;

            // On API 26 and above the builder gets the package-name channel that postNotification
            // creates. Older versions use NotificationCompat without a channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                Notification.Builder notificationBuilder = new Notification.Builder(context, context.getPackageName());
                notificationBuilder
                        .setContentTitle(appName)
                        .setContentText(notificationText)
                        .setTicker(notificationTitle)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)
                        .setSmallIcon(icon);

                notification = notificationBuilder.build();
            } else {
                NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context);
                nBuilder.setSmallIcon(icon)
                        .setTicker(notificationTitle)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(appName)
                        .setContentText(notificationText)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true);
                notification = nBuilder.build();
            }

            // The custom layout is used only when all five resources exist and the payload has an
            // icon URL or the largeIcon style. For example, style "normal" with no iconUrl skips
            // this block and posts the standard notification.
            if (notificationId > 0 && imageViewId > 0 && titleId > 0 && textId > 0 && timeId > 0 && ((payload.getIconUrl() != null && payload.getIconUrl().length() > 0) || "largeIcon".equals(payload.getStyle()))) {
                final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), notificationId);
                remoteViews.setTextViewText(titleId, appName);
                remoteViews.setTextViewText(textId, notificationText);
                remoteViews.setTextViewText(timeId, timeText);
                // Setting defaults to 0 turns off the default sound, vibration and lights for the
                // custom-view notification. The auto-cancel flag is then set again directly on the
                // flags.
                notification.defaults = 0;
                notification.contentView = remoteViews;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                // With an icon URL, posting waits for the download. The values are copied into
                // finals so the anonymous task can use them after this method returns.
                if (payload.getIconUrl() != null && payload.getIconUrl().length() != 0){

                    final int finalIcon = icon;
                    final Context finalContext = context;
                    final String finalCollapseKey = payload.getCollapseKey();
                    final Intent finalData = data;
                    final JobParameters finalJobParameters = jobParameters;
                    final Notification finalNotification = notification;

                    new ImageDownloadTask() {
                        // Runs on the main thread after the download. It fills the image view,
                        // either with the bitmap or with the small icon, posts the notification
                        // and then closes the job when there is one. For a direct call from
                        // routeMessage, finalJobParameters is null and the job step is skipped.
                        protected void applyBitmap (Bitmap bitmap) {
                            if (bitmap != null) {

                                remoteViews.setImageViewBitmap(imageViewId, bitmap);
                            } else {

                                // Fall back to the app icon when the download failed.
                                remoteViews.setImageViewResource(imageViewId, finalIcon);
                            }

                            RemoteNotificationController.postNotification(finalContext, finalNotification, finalCollapseKey, finalData);

                            try {
                                if (finalJobParameters != null) {
                                    // The job path passes the JobService as the context. Any other
                                    // context type throws ClassCastException, which is caught
                                    // after the notification has already been posted.
                                    JobService jobService = (JobService) finalContext;
                                    if (jobService != null) {

                                        jobService.jobFinished(finalJobParameters, false);
                                    }
                                }
                            } catch (ClassCastException ex) {
                                ex.getStackTrace();

                            }
                        }

                        @Override
                        protected void onPostExecute(Object object) {
                            applyBitmap ((Bitmap) object);
                        }
                    }.execute(new String[]{payload.getIconUrl()});
                } else {
                    // This is the largeIcon style without a URL: the layout shows the small icon
                    // and is posted at once.
                    remoteViews.setImageViewResource(imageViewId, icon);
                    String collapseKey = payload.getCollapseKey();
                    RemoteNotificationController.postNotification(context, notification, collapseKey, data);
                }
            } else {
                String collapseKey = payload.getCollapseKey();
                RemoteNotificationController.postNotification(context, notification, collapseKey, data);
            }
        }
    }

    /**
     * FirebaseInstanceId.getToken performs blocking work, so it runs in doInBackground with the
     * sender id from SdkEnvironment. Any exception is logged and becomes null, and onPostExecute
     * then returns without storing anything or finishing a job.
     */
    public static void fetchToken (final Context context, final JobParameters jobParameters) {
        final String TAG = "RemoteNotificationController";

        final String senderId = SdkEnvironment.getSenderId(context);

        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    Logger.debug(TAG, "senderId : " + params[0]);
                    final FirebaseInstanceId FCM = FirebaseInstanceId.getInstance();

                    return FCM.getToken(params[0], "FCM");
                } catch (Exception ex) {
                    Logger.error(TAG, ex.toString());
                }

                return null;
            }

            @Override
            protected void onPostExecute(String registrationId) {
                if (registrationId == null || registrationId.length () <= 0) {
                    return;
                }

                Logger.debug(TAG, "registrationId received.");

                // The client's handleRegistration is called only when the token differs from the
                // stored one and a client is set. Its return value affects only logging.
                if (!registrationId.equals (getStoredRegistrationId (context)) && client != null && client.handleRegistration(context, registrationId)) {
                	Logger.verbose("RemoteNotificationController","RemoteNotificationClient.handleRegistration is invoked and returns true:" + client + ":" + context + ": registration id.");
                }

                // Runs whether or not the token changed or the client handled it, so the token is
                // stored and sent to the server each time a token is fetched.
                handleRegistrationId(context, registrationId, jobParameters);
            }
        }.execute(senderId);
    }
}

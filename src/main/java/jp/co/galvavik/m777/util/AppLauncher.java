/*
 * Static helper hub for the app. It keeps the current activity, URL scheme, host override and a
 * cached debug flag in static fields that every caller shares, and builds intents and URLs from
 * them. setActivity should run first: exitApplication2 dereferences the stored activity, and
 * isDebuggable returns false while it is null. getBaseUrl joins getScheme with getHostName, which
 * picks a fixed release host, a host chosen in HostSelectFragment, a non-empty override, or an
 * AppSettings label, in that order. Launch helpers kill background processes of the related game
 * packages before sending a VIEW intent to the game's custom scheme.
 */
package jp.co.galvavik.m777.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.ralnevan.android.Ralnevan;

import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.galvavik.m777.DebugSettings;
import jp.co.galvavik.m777.HostSelectFragment;
import jp.co.galvavik.m777.DialogLayoutIds;
import jp.co.galvavik.m777.M777Activity;
import jp.co.galvavik.m777.command.GameApiHandler;
import jp.co.galvavik.m777.command.RequestSender;
import jp.co.galvavik.m777.item.ItemManager;
import jp.co.galvavik.m777.state.AppSession;
import net.zaldetix.snwLibs.snwExternalStorageManager;
import settings.flags.AppSettings;
import settings.flags.FeatureFlags;

public class AppLauncher {
    /**
     * Set only by setActivity and null until then.
     */
    private static Activity activity;
    private static String scheme;
    private static String host;
    private static String hostOverride;
    /**
     * Tri-state cache for isDebuggable: -1 means not yet computed, 1 means debuggable, 0 means
     * not.
     */
    private static int debuggable;
    /**
     * Assigned only by setCurrentItem, and only when the app is debuggable.
     */
    private static ItemManager currentItem;

    static {
        activity = null;
        scheme = "https";
        debuggable = -1;
        host = "";
        hostOverride = "";
    }

    /**
     * Returns 0 when getIdentifier finds no resource of that name and type in this app's package.
     */
    public static int getResourceId(Context context, String resName, String deftype) {
        Resources res = context.getResources();
        String resname = new String(resName);

        String packageName = context.getPackageName();

        int period = resname.indexOf(".");
        if (period != -1) {
            // Everything from the first dot is dropped, so "btn.ok.png" is looked up as "btn".
            resname = resname.substring(0, period);
        }

        int resId = res.getIdentifier(resname, deftype, packageName);

        return resId;
    }

    /**
     * Locale.JAPAN only sets the formatting symbols, so the string is read in the device's default
     * time zone. On a parse failure the current time is returned, and callers can't tell a bad
     * string from "now".
     */
    public static long parseTimestamp(String timestamp) {
        long milisecond;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);
            Date date = format.parse(timestamp);
            milisecond = date.getTime();
        } catch (ParseException e) {
            M777Log.logException(e);
            milisecond = System.currentTimeMillis();
        }
        return milisecond;
    }

    public static Intent buildDownloadIntent() {
        Ralnevan.MarketCode marketCode = Ralnevan.getMarketCode();
        // The GOOGLE_ANDROID_MARKET branch and the fallback give the same search URL, so only the
        // RALNEVAN code leads to a different target.
        String url = marketCode == Ralnevan.MarketCode.GOOGLE_ANDROID_MARKET ? "market://search?q=pname:jp.obdelor.aYOUR_APP_ID.lite" : marketCode == Ralnevan.MarketCode.RALNEVAN ? "http://sp.obdelor.jp/_game_launch?game_id=YOUR_APP_ID&download_only=1" : "market://search?q=pname:jp.obdelor.aYOUR_APP_ID.lite";
        return new Intent("android.intent.action.VIEW", Uri.parse(url));
    }

    /**
     * Related background processes are killed before the intent is built. The context is used only
     * for that step, and the intent is returned rather than started.
     */
    public static Intent buildLaunchIntent(int mode, String str, Context context) {
        killGameProcesses(context);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("ralnevan-jp-YOUR_APP_ID://"));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("launch_mode", mode);
        intent.putExtra("result_url", str);
        return intent;
    }

    /**
     * The target comes from this app's own package name. For RALNEVAN, the game id is the first
     * run of digits after an "a", so a package ending in ".a1234.lite" gives game_id 1234; with no
     * match the url stays empty.
     */
    public static Intent buildMarketIntent(Context context) {
        String url = new String();
        Ralnevan.MarketCode marketCode = Ralnevan.getMarketCode();
        Pattern pattern = Pattern.compile("a([0-9]+)");
        String packageName = context.getPackageName();
        Matcher matcher = pattern.matcher(packageName);

        if (marketCode == Ralnevan.MarketCode.GOOGLE_ANDROID_MARKET) {
            url = new StringBuilder().append("market://search?q=pname:").append(packageName).toString();
        } else if (marketCode == Ralnevan.MarketCode.RALNEVAN) {
            if (matcher.find()) {
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append("http://sp.obdelor.jp/_game_launch?game_id=");
                urlBuilder.append(matcher.group(1));
                urlBuilder.append("&download_only=1");
                url = urlBuilder.toString();
            }
        } else {
            url = new StringBuilder().append("market://search?q=pname:").append(packageName).toString();
        }
        return new Intent("android.intent.action.VIEW", Uri.parse(url));
    }

    /**
     * Stores the activity that isDebuggable, getHostName and exitApplication2 read.
     */
    public static void setActivity(Activity activity2) {
        activity = activity2;
        // the engine's SD-card helpers work on the same activity
        if (activity2 instanceof AppCompatActivity) {
            snwExternalStorageManager.Initialize((AppCompatActivity) activity2);
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so call this on a thread that has one
     * (normally the main thread); ResponseHandler later posts its StartTask there.
     */
    public static void registerResponseHandler(Context context, RequestSender hddtokenClient2, StringCallback callback) {
        Handler mainThreadHandler = new Handler();
        hddtokenClient2.requestResultRecord(new ResponseHandler(context, hddtokenClient2, mainThreadHandler, callback));
    }

    public static void setViewBackground(View view, Drawable drawable) {
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * Ignored unless isDebuggable(); when debuggable, the item is kept and passed to
     * GameApiHandler.addDebugItems.
     */
    public static void setCurrentItem(ItemManager item) {
        if (isDebuggable()) {
            currentItem = item;
            GameApiHandler.addDebugItems(currentItem);
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            // getApplicationInfo either returns an instance or throws, so a found package gives
            // true; a missing one is logged and gives false.
            return (info instanceof ApplicationInfo) ? true : false;
        } catch (PackageManager.NameNotFoundException e) {
            M777Log.logException(e);
            return false;
        }
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, so existing content in the app's private file is replaced.
     * Any write error returns false, and a close error also returns false because the return in
     * finally overrides the earlier true.
     */
    public static boolean saveFile(ContextWrapper contextWrapper, String name, byte[] data) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = contextWrapper.openFileOutput(name, 0);
            fileOutputStream.write(data, 0, data.length);
            return true;
        } catch (Exception e) {
            M777Log.logException(e);
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e2) {
                    M777Log.logException(e2);
                    return false;
                }
            }
        }
    }

    public static Point getScreenSize(Context context) {
        // "window" is Context.WINDOW_SERVICE; Display.getSize exists from API 13, and older
        // versions use the width and height getters.
        Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= 13) {
            display.getSize(size);
        } else {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        return size;
    }

    public static String buildResourceUrl(String str) {
        String baseUrl = getScheme() + "://" + "mb7-a.game.sp.obdelor.jp" + "/";
        String resourcePath = "resource/" + "g/" + str + "/";
        return baseUrl + resourcePath;
    }

    /**
     * Order: the session is released and the dialog flag cleared before the stored activity
     * finishes; this throws NullPointerException if setActivity was never called.
     */
    public static void exitApplication2() {
        M777Log.logDebug("call M777Utility#exitApplication()");
        AppSession.getInstance().release();
        M777Activity.setDialogShowing(false);
        activity.finish();
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void setHost(String str) {
        host = str;
    }

    public static String getHost() {
        return host;
    }

    public static boolean isGameInstalled(Context context) {
        boolean isRelease = FeatureFlags.enabled;

        // With FeatureFlags.enabled false and DebugSettings.isDeveloperSnws() true, only the
        // ".snw" package counts; otherwise either the main or the ".lite" package does.
        if (!isRelease && DebugSettings.isDeveloperSnws()) {
            return isPackageInstalled(context, "jp.obdelor.aYOUR_APP_ID.snw");
        } else {
            return isPackageInstalled(context, "jp.obdelor.aYOUR_APP_ID") || isPackageInstalled(context, "jp.obdelor.aYOUR_APP_ID.lite");
        }
    }

    public static ItemManager getCurrentItem() {
        return currentItem;
    }

    public static boolean isTablet(Context context) {
        int layoutId = DialogLayoutIds.layoutId;
        // Returns the boolean resource whose id is DialogLayoutIds.layoutId, as resolved for the
        // current configuration.
        return context.getResources().getBoolean(layoutId);
    }

    /**
     * Order of resolution: a fixed release host when FeatureFlags.enabled is true; else
     * HostSelectFragment's choice for the current activity; else hostOverride if it is non-empty;
     * else AppSettings.label when AppSettings.enabled is true, or a fixed development host.
     */
    public static String getHostName() {
        if (FeatureFlags.enabled) {
            return "mb7.game.sp.obdelor.jp";
        }

        Activity curActivity = getActivity();
        // This local shadows the static host field, which this method never reads.
        String host = HostSelectFragment.getHost(curActivity);
        if (host != null) {
            return host;
        } else {
            if (!hasHostOverride()) {
                return AppSettings.enabled ? AppSettings.label : "dev.gamestudio.example";
            } else {
                return hostOverride;
            }
        }
    }

    public static void killGameProcesses(Context context) {
        // "activity" is Context.ACTIVITY_SERVICE, and killBackgroundProcesses needs the
        // KILL_BACKGROUND_PROCESSES permission.
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> ai = pm.getInstalledApplications(0);

        if (ai != null && !ai.isEmpty()) {
            for (ApplicationInfo ri : ai) {
                String pkg = ri.packageName;
                // A substring match, so the ".lite" and ".snw" variants of the game package are
                // killed too.
                if (pkg.contains("jp.obdelor.aYOUR_APP_ID")) {
                    M777Log.logDebug("packageName:" + pkg + " kill Process.");
                    am.killBackgroundProcesses(pkg);
                }
            }
        }
    }

    public static String getBaseUrl() {
        String scheme = getScheme();
        String host = getHostName();
        StringBuilder builder = new StringBuilder();
        builder.append(scheme);
        builder.append("://");
        builder.append(host);
        builder.append("/");
        return builder.toString();
    }

    /**
     * Unlike buildLaunchIntent, this starts the intent itself and sets no intent flags.
     */
    public static void relaunchGame(Context context) {
        killGameProcesses(context);
        context.startActivity(buildHallIntent(context));
    }

    /**
     * hallid and step are GameConfig ints turned into strings, so they are "-1" if never set;
     * floorid is always "1".
     */
    private static Intent buildHallIntent(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("ralnevan-jp-YOUR_APP_ID://"));
        intent.putExtra("tohall", true);
        intent.putExtra("hallid", String.valueOf(GameConfig.getHallId()));
        intent.putExtra("floorid", "1");
        intent.putExtra("step", String.valueOf(GameConfig.getStep()));
        return intent;
    }

    public static String getScheme() {
        return scheme;
    }

    /**
     * Any other market code gives an empty string.
     */
    public static String getMarketPackage() {
        String packageName = "";
        Ralnevan.MarketCode marketCode = Ralnevan.getMarketCode();
        if (marketCode == Ralnevan.MarketCode.GOOGLE_ANDROID_MARKET) {
            packageName = "jp.obdelor.aYOUR_APP_ID.lite";
        } else if (marketCode == Ralnevan.MarketCode.RALNEVAN) {
            packageName = "jp.obdelor.aYOUR_APP_ID";
        }
        return packageName;
    }

    public static boolean hasHostOverride() {
        // Both null and empty mean no override.
        return hostOverride != null && !hostOverride.equals("");
    }

    public static boolean isDebuggable() {
        // Cached after the first successful lookup. While activity is null, false is returned
        // without caching, so a call after setActivity still computes the value.
        if (debuggable != -1) {
            return debuggable == 1;
        }

        if (activity == null) {
            return false;
        }

        PackageManager pm = activity.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            M777Log.logException(e);
            return false;
        }

        // Bit 2 is ApplicationInfo.FLAG_DEBUGGABLE, which is set when the manifest marks the app
        // debuggable.
        debuggable = ((ai.flags & 2) != 0) ? 1 : 0;

        return debuggable == 1;
    }

    /**
     * Receives the second string of a response, delivered through ResponseHandler and StartTask on
     * the handler's thread.
     */
    public interface StringCallback {
        void onResult(String str);
    }
}

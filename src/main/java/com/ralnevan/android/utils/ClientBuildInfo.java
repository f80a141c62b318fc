/*
 * Holds fixed build constants and works out the SDK target and version strings from the host app's
 * string resources. initialize() reads those resources through the current activity, so it must
 * run before getTarget, getTargetWithOs or getSdkVersion, which return null until then.
 */
package com.ralnevan.android.utils;

import android.app.Activity;
import android.content.res.Resources;

import com.ralnevan.android.ActivityStorage;

public class ClientBuildInfo {

    public static final String RALNEVAN_CLIENT_BUILD_CONFIG = "release";

    public static final String RALNEVAN_CLIENT_BUILD_HASH = "42abfeb0";

    public static final String RALNEVAN_CLIENT_TYPE = "nativesdk";

    public static final String RALNEVAN_CLIENT_VERSION = "1.7.2";

    private static String target;

    private static String targetWithOs;

    private static String sdkVersion;

    public static String getBuildHash() {
        return RALNEVAN_CLIENT_BUILD_HASH;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static String getTarget() {
        return target;
    }

    public static String getTargetWithOs() {
        return targetWithOs;
    }

    public static void initialize() {
        // getCurrentActivity must return an activity here, because the next lines call it without
        // a null check.
        Activity activity = ActivityStorage.getInstance().getCurrentActivity();

        String packageName = activity.getPackageName();
        Resources resources = activity.getResources();

        // getIdentifier returns 0 when no string resource has that name, so the fallback gives
        // "native" and "native-android". A resource value is used unchanged for both target
        // fields.
        int targetId = resources.getIdentifier("RalnevanSDKType", "string", packageName);
        if (targetId > 0) {
            target = resources.getString(targetId);
            targetWithOs = target;
        } else {
            target = "native";
            targetWithOs = target + "-android";
        }

        // Without a version resource the compiled-in version constant is used, for example
        // "1.7.2".
        int sdkVersionId = resources.getIdentifier("RalnevanSDKVersion", "string", packageName);
        if (sdkVersionId > 0) {
            sdkVersion = resources.getString(sdkVersionId);
        } else {
            sdkVersion = RALNEVAN_CLIENT_VERSION;
        }

    }

    public static boolean isDebugBuild() {
        return false;
    }

}

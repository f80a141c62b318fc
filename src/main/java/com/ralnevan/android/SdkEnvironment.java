/*
 * Describes the device for push registration and finds the push sender id among the app's own
 * resources.
 */
package com.ralnevan.android;

import android.content.Context;
import android.os.Build;

/**
 * The device and the push sender id.
 */
public class SdkEnvironment {
    private static final SdkEnvironment instance = new SdkEnvironment();

    public static SdkEnvironment getInstance() {
        return instance;
    }

    public String getOsName() {
        return "Android";
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /** The FCM sender id, from the app's string resource gcm_defaultSenderId (null when none). */
    public static String getSenderId(Context context) {
        // getIdentifier returns 0 when the app defines no such string, which is how the null case
        // is detected; context must not be null.
        int id = context.getResources().getIdentifier("gcm_defaultSenderId", "string", context.getPackageName());
        return id != 0 ? context.getString(id) : null;
    }
}

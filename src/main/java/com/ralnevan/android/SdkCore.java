/*
 * Gives fixed answers for the currency and key handling, and the SDK's version string.
 */
package com.ralnevan.android;

import android.view.KeyEvent;

import com.ralnevan.android.utils.ClientBuildInfo;

/**
 * Core switches and identity of the SDK.
 */
public class SdkCore {
    private static final SdkCore instance = new SdkCore();

    public static SdkCore getInstance() {
        return instance;
    }

    /** Coins, not virtual currency, are the app's currency. */
    public static boolean usesVirtualCurrency() {
        return false;
    }

    /** The SDK takes no keys away from its dialogs. */
    public static boolean interceptKeyEvent(KeyEvent event) {
        return false;
    }

    public String getVersion() {
        // The version from the build info is preferred; RALNEVAN_CLIENT_VERSION is the fallback
        // when it is null.
        String version = ClientBuildInfo.getSdkVersion();
        return version != null ? version : ClientBuildInfo.RALNEVAN_CLIENT_VERSION;
    }
}

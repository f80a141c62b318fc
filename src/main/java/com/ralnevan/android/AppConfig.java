/*
 * Gathers app, SDK and device facts from Ralnevan's static state, the build info and Android's
 * Build class behind one singleton. The instance methods read Ralnevan's values at call time, so
 * their results follow the latest initialize.
 */
package com.ralnevan.android;

import android.os.Build;

import com.ralnevan.android.utils.ClientBuildInfo;

/**
 * The app's configuration as given to Ralnevan.initialize, read by the billing controller.
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    /** Whether the app sells virtual currency (IAB mode) rather than coins. */
    public static boolean isVirtualCurrencyMode() {
        return SdkCore.usesVirtualCurrency();
    }

    public static String getSdkVersion() {
        return ClientBuildInfo.RALNEVAN_CLIENT_VERSION;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public Ralnevan.MarketCode getMarketCode() {
        return Ralnevan.getMarketCode();
    }

    public String getAppId() {
        return Ralnevan.getAppId();
    }

    public String getAppVersion() {
        android.content.Context context = Ralnevan.getContext();
        // Before initialize there is no context, and null is returned instead of failing.
        if (context == null) {
            return null;
        }
        try {
            // versionName comes from the package manifest and may itself be null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // The lookup is of the app's own package. If it fails anyway, the caller gets null.
            return null;
        }
    }

    public Ralnevan.ServerMode getServerMode() {
        return Ralnevan.getServerMode();
    }

    public Ralnevan.Region getRegion() {
        return Ralnevan.getRegion();
    }
}

package com.ralnevan.android;

/**
 * Entry point of the platform SDK.
 */
public class Ralnevan {

    /** The store the app was installed from. */
    public enum MarketCode {
        GOOGLE_ANDROID_MARKET,
        RALNEVAN
    }

    private static MarketCode marketCode = MarketCode.GOOGLE_ANDROID_MARKET;

    public static MarketCode getMarketCode() {
        return marketCode;
    }
}

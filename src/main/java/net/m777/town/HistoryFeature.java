/*
 * isEnabled returns true on every call; there is no state or setter to change it.
 */
package net.m777.town;

/**
 * Whether M7WebView keeps its own back history (fed by AppWebViewClient) instead of WebView's.
 */
public final class HistoryFeature {
    private HistoryFeature() {
    }

    public static boolean isEnabled() {
        return true;
    }
}

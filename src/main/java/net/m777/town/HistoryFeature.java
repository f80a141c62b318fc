package net.m777.town;

/**
 * Switch for M7WebView's own back history: the web view client records each page it loads or
 * redirects to, and back navigation walks that list.
 */
final class HistoryFeature {
    private HistoryFeature() {
    }

    static boolean isEnabled() {
        return true;
    }
}

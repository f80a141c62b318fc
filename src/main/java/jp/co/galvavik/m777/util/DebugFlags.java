/*
 * isEnabled returns false whatever enable has set, and both log methods do nothing.
 */
package jp.co.galvavik.m777.util;

public class DebugFlags {
    private static boolean enabled;

    public static void enable() {
        enabled = true;
    }

    public static void log(String str) {
    }

    public static void logWarning(String str) {
    }

    public static boolean isEnabled() {
        return false;
    }
}

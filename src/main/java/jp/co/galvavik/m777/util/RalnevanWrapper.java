/*
 * Forwards activity lifecycle events and two queries to the Ralnevan SDK, but only after
 * setEnabled(true) and only while GameState reports it is not paused. Otherwise lifecycle calls do
 * nothing, and the queries return fixed fallback strings. ralnevanEnabled starts false, so nothing
 * reaches the SDK until setEnabled is called.
 */
package jp.co.galvavik.m777.util;

import android.app.Activity;

import com.ralnevan.android.Ralnevan;

public final class RalnevanWrapper {
    
    /**
     * A plain static field, read on every call with no synchronization.
     */
    private static boolean ralnevanEnabled;
    
    public static String getMarketCode() {
        if (!GameState.getInstance().isPaused()) {
            // getMarketCode is called twice: once to check for null and once to read the name.
            if (ralnevanEnabled && Ralnevan.getMarketCode() != null) {
                return Ralnevan.getMarketCode().name();
            }
        }
        // Returned when disabled, when paused, or when the SDK has no market code.
        return "RALNEVAN";
    }
    
    public static void notifyCreate(Activity activity) {
        if (!GameState.getInstance().isPaused()) {
            if (ralnevanEnabled) {
                Ralnevan.onCreate(activity);
                // Logs the name of the method that called logInvoker after each forwarded event.
                M777Log.logInvoker();
            }
        }
    }
    
    public static void setEnabled(boolean newEnabled) {
        ralnevanEnabled = newEnabled;
    }
    
    public static String getSdkVersion() {
        if (!GameState.getInstance().isPaused()) {
            if (ralnevanEnabled) {
                return Ralnevan.getSdkVersion();
            }
        }
        return "Ignore Ralnevan";
    }
    
    public static void notifyDestroy(Activity activity) {
        // Events that arrive while paused are dropped rather than queued, so the SDK may see, for
        // example, an onPause with no matching onResume.
        if (!GameState.getInstance().isPaused()) {
            if (ralnevanEnabled) {
                Ralnevan.onDestroy(activity);
                M777Log.logInvoker();
            }
        }
    }
    
    public static void notifyPause(Activity activity) {
        if (!GameState.getInstance().isPaused()) {
            if (ralnevanEnabled) {
                Ralnevan.onPause(activity);
                M777Log.logInvoker();
            }
        }
    }
    
    public static void notifyRestart(Activity activity) {
        if (!GameState.getInstance().isPaused()) {
            if (ralnevanEnabled) {
                Ralnevan.onRestart(activity);
                M777Log.logInvoker();
            }
        }
    }
    
    public static void notifyResume(Activity activity) {
        if (!GameState.getInstance().isPaused()) {
            if (ralnevanEnabled) {
                Ralnevan.onResume(activity);
                M777Log.logInvoker();
            }
        }
    }
    
    public static void notifyStart(Activity activity) {
        if (!GameState.getInstance().isPaused()) {
            if (ralnevanEnabled) {
                Ralnevan.onStart(activity);
                M777Log.logInvoker();
            }
        }
    }
    
    public static void notifyStop(Activity activity) {
        if (!GameState.getInstance().isPaused()) {
            if (ralnevanEnabled) {
                Ralnevan.onStop(activity);
                M777Log.logInvoker();
            }
        }
    }
}

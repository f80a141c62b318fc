/*
 * Static aliases over android.util.Log. Each level has a short letter name, a full word name and a
 * name starting with "log"; errorWithCause is one more error-level name, and every name comes with
 * and without a Throwable. Logger and MLog add nothing, so calls made through them end up here.
 * The level alone decides the log priority, and the name has no effect.
 */
package com.ralnevan.android.utils;

import android.util.Log;

/**
 * The SDK's log: each name writes to android.util.Log at its level (debug, error, verbose, info,
 * warning), with or without a cause. Logger and MLog are the same log under other names.
 */
public class SdkLog {
    /**
     * Debug level: d, debug and logDebug all reach Log.d.
     */
    public static void d(String tag, String msg) { Log.d(tag, msg); }
    public static void d(String tag, String msg, Throwable t) { Log.d(tag, msg, t); }
    public static void debug(String tag, String msg) { Log.d(tag, msg); }
    public static void debug(String tag, String msg, Throwable t) { Log.d(tag, msg, t); }
    /**
     * Error level: e, error, logError and errorWithCause all reach Log.e.
     */
    public static void e(String tag, String msg) { Log.e(tag, msg); }
    public static void e(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }
    public static void error(String tag, String msg) { Log.e(tag, msg); }
    public static void error(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }
    /**
     * Verbose level: v, verbose and logVerbose all reach Log.v.
     */
    public static void v(String tag, String msg) { Log.v(tag, msg); }
    public static void v(String tag, String msg, Throwable t) { Log.v(tag, msg, t); }
    public static void verbose(String tag, String msg) { Log.v(tag, msg); }
    public static void verbose(String tag, String msg, Throwable t) { Log.v(tag, msg, t); }
    /**
     * Info level: i, info and logInfo all reach Log.i.
     */
    public static void i(String tag, String msg) { Log.i(tag, msg); }
    public static void i(String tag, String msg, Throwable t) { Log.i(tag, msg, t); }
    public static void info(String tag, String msg) { Log.i(tag, msg); }
    public static void info(String tag, String msg, Throwable t) { Log.i(tag, msg, t); }
    /**
     * Warning level has four names, w, warn, warning and logWarn, and all of them reach Log.w.
     */
    public static void w(String tag, String msg) { Log.w(tag, msg); }
    public static void w(String tag, String msg, Throwable t) { Log.w(tag, msg, t); }
    public static void warn(String tag, String msg) { Log.w(tag, msg); }
    public static void warn(String tag, String msg, Throwable t) { Log.w(tag, msg, t); }
    public static void warning(String tag, String msg) { Log.w(tag, msg); }
    public static void warning(String tag, String msg, Throwable t) { Log.w(tag, msg, t); }
    /**
     * Despite its name, the one-argument form logs a plain error with no cause attached.
     */
    public static void errorWithCause(String tag, String msg) { Log.e(tag, msg); }
    public static void errorWithCause(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }
    public static void logDebug(String tag, String msg) { Log.d(tag, msg); }
    public static void logDebug(String tag, String msg, Throwable t) { Log.d(tag, msg, t); }
    public static void logInfo(String tag, String msg) { Log.i(tag, msg); }
    public static void logInfo(String tag, String msg, Throwable t) { Log.i(tag, msg, t); }
    public static void logVerbose(String tag, String msg) { Log.v(tag, msg); }
    public static void logVerbose(String tag, String msg, Throwable t) { Log.v(tag, msg, t); }
    public static void logWarn(String tag, String msg) { Log.w(tag, msg); }
    public static void logWarn(String tag, String msg, Throwable t) { Log.w(tag, msg, t); }
    public static void logError(String tag, String msg) { Log.e(tag, msg); }
    public static void logError(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }
}

/*
 * A logging facade that writes to logcat only when AppLauncher.isDebuggable() returned true when
 * the class loaded. Every public method passes through logWithTag, which skips null messages and
 * splits long text into chunks of 2048 characters. logCaller and logInvoker log the class and
 * method name of a frame on the current thread's stack.
 */
package jp.co.galvavik.m777.util;

import android.util.Log;

public class M777Log {

    private static boolean enabled;

    static {
        // Read once in the static initializer; changes after class load are not seen.
        enabled = AppLauncher.isDebuggable();
    }

    public static final void logCaller() {
        // Reads one frame deeper than logInvoker, so it names the method one level further up the
        // call chain.
        logStackFrame(5);
    }

    public static final void logStackFrame(int index) {
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        // If the stack is shorter than the index, nothing is logged.
        if (traces != null && traces.length > index) {
            StackTraceElement trace = traces[index];
            logAt(Log.VERBOSE, trace.getClassName() + "#" + trace.getMethodName());
        }
    }

    private static void logAt(int level, Object obj) {
        logWithTag(level, "M777", obj);
    }

    private static void logWithTag(int level, String tagStr, Object obj) {
        if (enabled && obj != null) {
            int start, end;
            String msg = obj.toString();
            final int LOGCAT_LIMITATION = 2048;
            int len = msg.length();
            if (len < LOGCAT_LIMITATION) {
                Log.println(level, tagStr, msg);
            } else {
                // Example: 5000 characters print as three lines covering 0 to 2048, 2048 to 4096
                // and 4096 to 5000.
                for (int i = 0; i <= msg.length() / LOGCAT_LIMITATION; i++) {
                    start = i * LOGCAT_LIMITATION;
                    end = (i + 1) * LOGCAT_LIMITATION;
                    if (end > len) {
                        end = len;
                    }
                    Log.println(level, tagStr, msg.substring(start, end));
                }
            }
        }
    }

    public static final void logDebug(Object obj) {
        logAt(Log.DEBUG, obj);
    }

    public static void logDebugWithTag(String tag, Object obj) {
        logWithTag(Log.DEBUG, tag, obj);
    }

    public static void logErrorWithTag(String tag, Object obj) {
        logWithTag(Log.ERROR, tag, obj);
        // The stack trace goes to standard error even when logging is disabled.
        if (obj instanceof Throwable) {
            ((Throwable) obj).printStackTrace();
        }
    }

    public static final void logError(Object obj) {
        logAt(Log.ERROR, obj);
    }

    public static final void logException(Throwable obj) {
        // The whole stack trace is sent as one message, so long traces are split into chunks.
        logAt(Log.ERROR, Log.getStackTraceString(obj));
    }

    public static final void logInfo(Object obj) {
        logAt(Log.INFO, obj);
    }

    public static final void logInvoker() {
        logStackFrame(4);
    }

    public static final void logWarning(Object obj) {
        logAt(Log.WARN, obj);
    }

    public static void debug(String message) {
        logDebug(message);
    }

    public static void error(String tag, Exception e) {
        logErrorWithTag(tag, e);
    }

    public static void error(Throwable e) {
        logException(e);
    }
}

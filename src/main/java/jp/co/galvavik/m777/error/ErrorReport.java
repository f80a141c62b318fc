/*
 * Reports errors to the server. report builds a short JSON summary of a throwable and sends it on
 * a new thread. sendPendingReports loads a report stored in the "error_report" preferences, sends
 * it, and then clears that store.
 */
package jp.co.galvavik.m777.error;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.galvavik.m777.request.ErrorReportRequest;
import jp.co.galvavik.m777.util.M777Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * エラーが起きたらサーバーへ自動で送信する
 */
public class ErrorReport {
    static String createCurrentTime() {
        long timeMillis = System.currentTimeMillis();
        // Formats in the device's default time zone, to the second, with no zone offset attached.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String currTime = df.format(new Date(timeMillis));
        M777Log.logDebug("ErrorReport.createCurrentTime()=" + currTime);
        return currTime;
    }

    static ErrorReportRequest loadReport(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("error_report", Context.MODE_PRIVATE);
        // Missing keys fall back to "0" for the report body and to the current time for the timer.
        String err = preferences.getString("send_report", "0");
        String timer = preferences.getString("send_timer", createCurrentTime());
        return new ErrorReportRequest(err, timer);
    }

    public static void report(Throwable e) {
        // Logs locally first, then sends on a fresh thread so the caller never waits on the
        // network.
        M777Log.logException(e);
        ErrorReportRequest request = new ErrorReportRequest(buildReport(e), createCurrentTime());
        new Thread(new SendReportTask(request)).start();
    }

    public static void logStackTrace(JSONObject stackTraceSendData) {
        M777Log.logDebug("--------------stackTraceSendData-------------");
        M777Log.logDebug(stackTraceSendData.toString());
        M777Log.logDebug("---------------------------------------------");
    }

    /**
     * @return true, app's stack trace
     */
    private static boolean isAppStackTrace(String line) {
        // Plain substring match on the frame text, so any class under either package prefix
        // counts.
        return line.indexOf("jp.co.galvavik.m777") != -1 || line.indexOf("jp.obdelor") != -1;
    }

    /**
     * jp.co.galvavik.m777 か jp.obdelor を含むトレースのみを送るようにする
     */
    private static String buildReport(final Throwable e) {
        JSONObject stackTraceSendData = new JSONObject();
        JSONArray traceList = new JSONArray();

        StackTraceElement[] stackTraceElements = e.getStackTrace();
        // The cap is the smaller of 5 and the total frame count. If 12 frames contain 3 app
        // frames, 3 are sent. If there are 2 frames, at most 2 are sent.
        int traceCount = Math.min(5, stackTraceElements.length);
        try {
            // The throwable is stored as an object, so the JSON output holds its toString, meaning
            // the class name and message.
            stackTraceSendData.put("message", e);
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                if (!isAppStackTrace(stackTraceElement.toString())) {
                    continue;
                }
                traceList.put(stackTraceElement.toString());
                // Checked after adding, so the list stops as soon as it reaches the cap.
                if (traceList.length() >= traceCount) {
                    break;
                }
            }
            stackTraceSendData.put("traces", traceList);
            logStackTrace(stackTraceSendData);
        } catch (JSONException jsonException) {
            M777Log.logException(jsonException);
            return "{\"message\":\"" + jsonException + "\"}";
        } catch (Exception exception) {
            M777Log.logException(exception);
            // Any other failure builds a report about that new exception instead, by calling this
            // method again.
            return buildReport(exception);
        }
        return stackTraceSendData.toString();
    }

    static void clearReport(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("error_report", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        // commit writes synchronously. That is acceptable here because SendReportAndClearTask
        // calls this off the main thread.
        editor.commit();
    }

    public static boolean hasReport(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("error_report", Context.MODE_PRIVATE);
        // Any stored key at all counts as a pending report.
        return !preferences.getAll().isEmpty();
    }

    public static void sendPendingReports(Context context) {
        boolean hasReport = ErrorReport.hasReport(context);
        if (hasReport) {
            ErrorReportRequest request = ErrorReport.loadReport(context);
            new Thread(new SendReportAndClearTask(request, context)).start();
        }
    }
}

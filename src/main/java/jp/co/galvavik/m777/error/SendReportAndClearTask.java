/*
 * Sends a stored report off the calling thread, then wipes the error_report preferences. Clearing
 * runs only after reportError returns, so an exception there leaves the stored report in place.
 */
package jp.co.galvavik.m777.error;

import android.content.Context;

import jp.co.galvavik.m777.command.NetworkErrorReporter;
import jp.co.galvavik.m777.request.ErrorReportRequest;

final class SendReportAndClearTask implements Runnable {
    final ErrorReportRequest report;
    final Context context;

    SendReportAndClearTask(ErrorReportRequest report, Context context) {
        this.report = report;
        this.context = context;
    }

    @Override
    public void run() {
        NetworkErrorReporter.reportError(report);
        ErrorReport.clearReport(context);
    }
}

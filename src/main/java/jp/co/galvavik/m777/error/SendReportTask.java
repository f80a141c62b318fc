/*
 * Sends one freshly built report from ErrorReport.report on its own thread. Unlike
 * SendReportAndClearTask, it leaves the stored preferences untouched.
 */
package jp.co.galvavik.m777.error;

import jp.co.galvavik.m777.command.NetworkErrorReporter;
import jp.co.galvavik.m777.request.ErrorReportRequest;

final class SendReportTask implements Runnable {
    final ErrorReportRequest report;

    SendReportTask(ErrorReportRequest report) {
        this.report = report;
    }

    @Override
    public void run() {
        NetworkErrorReporter.reportError(report);
    }
}

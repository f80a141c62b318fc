/*
 * Sends an error report: the shared identity parameters followed by a timestamp string and a stack
 * trace.
 */
package jp.co.galvavik.m777.request;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.ParamList;

public class ErrorReportRequest extends BaseRequest {
    /**
     * The initializer runs after super() and before the constructor body, so the common parameters
     * already exist when datetime and stacktrace are appended.
     */
    private final ParamList params = CommonParamsFactory.create(getType());
    public ErrorReportRequest(String stackTrace, String datetime) {
        super();
        params.addParam("datetime", datetime);
        params.addParam("stacktrace", stackTrace);
    }

    @Override
    public ParamList getParams() {
        return params;
    }

    @Override
    public ApiEndpoint getType() {
        return ApiEndpoint.ERROR_REPORT;
    }
}

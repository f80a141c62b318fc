/*
 * Sends a report request, making up to four attempts in all when the call throws or the status is
 * 300 or higher. Each attempt opens its own HttpClientManager and closes both the client and the
 * response in finally blocks.
 */
package jp.co.galvavik.m777.command;

import okhttp3.Response;

import jp.co.galvavik.m777.request.BaseRequest;
import jp.co.galvavik.m777.util.M777Log;

public class NetworkErrorReporter {
    /**
     * Returns true only when the first attempt gets a status below 300.
     */
    public static boolean reportError(BaseRequest request) {
        return reportErrorWithRetry(request, 0);
    }

    private static boolean reportErrorWithRetry(final BaseRequest request, final int retryCount) {
        // retryCount values 0 to 3 each send once, and the call with 4 stops. There is no pause
        // between attempts.
        if (retryCount > 3) {
            return false;
        }
        M777Log.logDebug("NetworkErrorReport: " + retryCount + "1回目の通信 " +
                System.currentTimeMillis() / 60000L % 60L + ":" +
                System.currentTimeMillis() / 1000L % 60L);
        HttpClientManager client = null;
        try {
            client = new HttpClientManager(request.getHost());
            Response response = client.execute2(request.createRequest());
            try {
                if (response.code() >= 300) {
                    // The retry's result is not passed on.
                    reportErrorWithRetry(request, retryCount + 1);
                    return false;
                }
                return true;
            } finally {
                response.close();
            }
        } catch (Exception e) {
            M777Log.logException(e);
            reportErrorWithRetry(request, retryCount + 1);
        } finally {
            if (client != null) {
                client.close();
            }
        }
        return false;
    }
}

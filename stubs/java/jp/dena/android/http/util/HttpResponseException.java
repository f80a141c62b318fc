// Stand-in for the HTTP status error of the HTTP utility library jp.dena.android.http.util.
package jp.dena.android.http.util;

import java.io.IOException;

public class HttpResponseException extends IOException {
    private final int statusCode;

    public HttpResponseException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

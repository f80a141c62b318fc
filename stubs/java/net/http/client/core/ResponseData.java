// Stand-in for the response of the blocking HTTP library net.http.client.core.
package net.http.client.core;

public class ResponseData {
    private final int statusCode;
    private final String body;

    public ResponseData(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}

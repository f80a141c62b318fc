// Stand-in for the response of the blocking HTTP library lib.net.http.client.
package lib.net.http.client;

import java.util.List;
import java.util.Map;

public class HttpResponse {
    private final Integer statusCode;
    private final String statusLine;
    private final Map<String, List<String>> headers;
    private final String body;

    HttpResponse(int statusCode, String statusLine, Map<String, List<String>> headers, String body) {
        this.statusCode = statusCode;
        this.statusLine = statusLine;
        this.headers = headers;
        this.body = body;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getStatusLine() {
        return statusLine;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }
}

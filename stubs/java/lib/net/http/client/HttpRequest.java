// Stand-in for the request of the blocking HTTP library lib.net.http.client, which no reachable
// registry serves: only the members this project calls.
package lib.net.http.client;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {
    String path = "";
    String method = "GET";
    String body;
    final Map<String, String> headers = new LinkedHashMap<String, String>();

    public void setPath(String path) {
        this.path = path;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setBody(String body) {
        this.body = body;
    }
}

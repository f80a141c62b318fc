// Stand-in for the request of the analytics HTTP library ngpipes.http.client.core, which no
// reachable registry serves: only the members this project calls.
package ngpipes.http.client.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class PipesRequest {
    String method = "GET";
    String body;
    String path = "";
    final Map<String, String> headers = new LinkedHashMap<String, String>();

    public void setMethod(String method) {
        this.method = method;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /** The path with its method, for logs: "POST /pipes/...". */
    public String describe() {
        return method + " " + path;
    }
}

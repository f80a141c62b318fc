// Stand-in for the request of the blocking HTTP library net.http.client.core, which no reachable
// registry serves: only the members this project calls.
package net.http.client.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.dena.android.http.util.KeyValue;

public class RequestData {
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final List<KeyValue<String, String>> parameters = new ArrayList<KeyValue<String, String>>();
    private String body;
    private String method;

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /** The method given, else POST when there is a body and GET when there is none. */
    public String getMethod() {
        if (method != null) {
            return method;
        }
        return body != null ? "POST" : "GET";
    }

    public void addParameter(String key, String value) {
        parameters.add(new KeyValue<String, String>(key, value));
    }

    public List<KeyValue<String, String>> getParameters() {
        return parameters;
    }
}

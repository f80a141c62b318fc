// Stand-in for the request parameter of the HTTP utility library jp.dena.android.http.util.
package jp.dena.android.http.util;

public class RequestParam extends KeyValue<String, String> {
    public RequestParam(String key, String value) {
        super(key, value);
    }
}

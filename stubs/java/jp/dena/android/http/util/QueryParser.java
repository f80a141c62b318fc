// Stand-in for the query parser of the HTTP utility library jp.dena.android.http.util: splits the
// raw query of a URI into decoded key/value pairs, in order.
package jp.dena.android.http.util;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class QueryParser {
    public static List<KeyValue<String, String>> parse(URI uri, String encoding) {
        List<KeyValue<String, String>> result = new ArrayList<KeyValue<String, String>>();
        String query = uri.getRawQuery();
        if (query == null || query.length() == 0) {
            return result;
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? null : pair.substring(eq + 1);
            try {
                key = URLDecoder.decode(key, encoding);
                value = value == null ? null : URLDecoder.decode(value, encoding);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalArgumentException(e);
            }
            result.add(new KeyValue<String, String>(key, value));
        }
        return result;
    }
}

// Stand-in for the request class of a ProGuard-renamed async HTTP library (package c.a.a.a) that no
// reachable registry serves: only the members this project calls. It is also a
// net.http.client.core.RequestData, which the OAuth signer signs.
package c.a.a.a;

import java.util.ArrayList;
import java.util.List;

import jp.dena.android.http.util.KeyValue;
import jp.dena.android.http.util.RequestParam;
import net.http.client.core.RequestData;

public class a_2 extends RequestData {
    private String path = "";

    /** Adds a header. */
    public void b(String name, String value) {
        addHeader(name, value);
    }

    /** Sets the body. */
    public void c(String body) {
        setBody(body);
    }

    /** Sets the method. */
    public void d(String method) {
        setMethod(method);
    }

    /** The method. */
    public String b() {
        return getMethod();
    }

    /** The path below the client's base URL ("" when none is set). */
    public String c() {
        return path;
    }

    /** The body. */
    public String a() {
        return getBody();
    }

    /** The request parameters. */
    public List<RequestParam> d() {
        List<RequestParam> params = new ArrayList<RequestParam>();
        for (KeyValue<String, String> p : getParameters()) {
            params.add(new RequestParam(p.getKey(), p.getValue()));
        }
        return params;
    }
}

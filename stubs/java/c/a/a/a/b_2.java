// Stand-in for the async client of the ProGuard-renamed HTTP library c.a.a.a: sends a request to
// the base URL + its path with okhttp and calls the handler on the main thread.
package c.a.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.dena.android.http.util.HttpResponseException;
import jp.dena.android.http.util.RequestParam;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class b_2 {
    private static final OkHttpClient BASE = new OkHttpClient();
    private OkHttpClient client = BASE;
    private String userAgent;
    private String baseUrl = "";
    private Context context;

    /** Sets the cookie store. */
    public void a(CookieStore cookieStore) {
        client = BASE.newBuilder().cookieJar(new StoreCookieJar(cookieStore)).build();
    }

    /** Keeps the cookies of the responses in the given store and sends them back. */
    private static class StoreCookieJar implements CookieJar {
        private final CookieStore store;

        StoreCookieJar(CookieStore store) {
            this.store = store;
        }

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            for (Cookie c : cookies) {
                HttpCookie cookie = new HttpCookie(c.name(), c.value());
                cookie.setDomain(c.domain());
                cookie.setPath(c.path());
                cookie.setSecure(c.secure());
                store.add(url.uri(), cookie);
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = new ArrayList<Cookie>();
            for (HttpCookie c : store.get(url.uri())) {
                Cookie cookie = Cookie.parse(url, c.getName() + "=" + c.getValue());
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }
            return cookies;
        }
    }

    /** Sets the User-Agent. */
    public void b(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** The base URL. */
    public String a() {
        return baseUrl;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** The context for the connectivity check (null: no check). */
    public Context b() {
        return context;
    }

    /** Sends the request. */
    public void a(a_2 request, final d_2 handler) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request built;
        try {
            HttpUrl.Builder url = HttpUrl.get(baseUrl + request.c()).newBuilder();
            for (RequestParam p : request.d()) {
                url.addQueryParameter(p.getKey(), p.getValue());
            }
            Request.Builder builder = new Request.Builder().url(url.build());
            if (userAgent != null) {
                builder.header("User-Agent", userAgent);
            }
            String contentType = null;
            for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                builder.header(h.getKey(), h.getValue());
                if ("Content-type".equalsIgnoreCase(h.getKey())) {
                    contentType = h.getValue();
                }
            }
            builder.method(request.b(), request.a() == null ? null
                    : RequestBody.create(contentType == null ? null : MediaType.parse(contentType), request.a()));
            built = builder.build();
        } catch (final IllegalArgumentException e) {
            main.post(new Runnable() {
                public void run() {
                    handler.a(e, null);
                    handler.a();
                }
            });
            return;
        }
        client.newCall(built).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    public void run() {
                        handler.a(e, null);
                        handler.a();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body;
                try {
                    body = response.body() != null ? response.body().string() : null;
                } finally {
                    response.close();
                }
                main.post(new Runnable() {
                    public void run() {
                        if (code >= 200 && code < 300) {
                            handler.a(body);
                        } else {
                            handler.a(new HttpResponseException(code, "HTTP " + code), body);
                        }
                        handler.a();
                    }
                });
            }
        });
    }
}

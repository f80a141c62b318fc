// Stand-in for the async GET client of the HTTP library net.http.async.client: the request runs
// on okhttp's threads and the handler is called on the main thread.
package net.http.async.client;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import jp.dena.android.http.util.HttpResponseException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebRequestClient {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private String url;
    private String userAgent;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void send(WebRequestParams params, final WebResponseHandler handler) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request.Builder builder = new Request.Builder().url(url);
        if (userAgent != null) {
            builder.header("User-Agent", userAgent);
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    public void run() {
                        handler.onFailure(e, null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body = response.body() != null ? response.body().string() : null;
                response.close();
                main.post(new Runnable() {
                    public void run() {
                        if (code >= 200 && code < 300) {
                            handler.onSuccess(body);
                        } else {
                            handler.onFailure(new HttpResponseException(code, "HTTP " + code), body);
                        }
                    }
                });
            }
        });
    }
}

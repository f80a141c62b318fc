// Stand-in for the client of the analytics HTTP library ngpipes.http.client.core: sends each
// request with okhttp on its own worker thread and calls the callback there.
package ngpipes.http.client.core;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.dena.android.http.util.HttpResponseException;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PipesClient {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private String baseUrl;
    private int maxRetries;

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** Kept for the caller; the caller itself resends on failure. */
    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void send(final PipesRequest request, final PipesCallback callback) {
        worker.execute(new Runnable() {
            public void run() {
                String body = null;
                try {
                    Request.Builder builder = new Request.Builder().url(baseUrl + request.path);
                    String contentType = null;
                    for (Map.Entry<String, String> h : request.headers.entrySet()) {
                        builder.header(h.getKey(), h.getValue());
                        if ("Content-type".equalsIgnoreCase(h.getKey())) {
                            contentType = h.getValue();
                        }
                    }
                    builder.method(request.method, request.body == null ? null
                            : RequestBody.create(contentType == null ? null : MediaType.parse(contentType), request.body));
                    Response response = CLIENT.newCall(builder.build()).execute();
                    int code = response.code();
                    body = response.body() != null ? response.body().string() : null;
                    response.close();
                    if (code < 200 || code >= 300) {
                        callback.onFailure(new HttpResponseException(code, "HTTP " + code), request.body);
                        return;
                    }
                } catch (IOException e) {
                    callback.onFailure(e, request.body);
                    return;
                } catch (RuntimeException e) {
                    callback.onFailure(e, request.body);
                    return;
                }
                callback.onSuccess(body);
            }
        });
    }
}

// Stand-in for the blocking requester of the HTTP library lib.net.http.client: base URL + path,
// timeouts in ms, one request sent with okhttp.
package lib.net.http.client;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequester {
    private static final OkHttpClient BASE = new OkHttpClient();
    private String baseUrl = "";
    private int connectTimeout = 10000;
    private int readTimeout = 10000;

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setConnectTimeout(int ms) {
        this.connectTimeout = ms;
    }

    public void setReadTimeout(int ms) {
        this.readTimeout = ms;
    }

    public HttpResponse execute(HttpRequest request) throws IOException {
        OkHttpClient client = BASE.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
        Request.Builder builder = new Request.Builder().url(baseUrl + request.path);
        String contentType = null;
        for (Map.Entry<String, String> h : request.headers.entrySet()) {
            builder.header(h.getKey(), h.getValue());
            if ("Content-Type".equalsIgnoreCase(h.getKey())) {
                contentType = h.getValue();
            }
        }
        RequestBody body = request.body == null ? null
                : RequestBody.create(contentType == null ? null : MediaType.parse(contentType), request.body);
        builder.method(request.method, body);
        Response response = client.newCall(builder.build()).execute();
        try {
            String statusLine = response.protocol().toString().toUpperCase() + " " + response.code() + " " + response.message();
            return new HttpResponse(response.code(), statusLine, response.headers().toMultimap(),
                    response.body() != null ? response.body().string() : null);
        } finally {
            response.close();
        }
    }
}

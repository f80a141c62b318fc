// Stand-in for the blocking requester of the HTTP library net.http.client.core: sends one request
// to the URL given, with okhttp, and returns status and body. Parameters go into the query.
package net.http.client.core;

import java.io.IOException;
import java.util.Map;

import jp.dena.android.http.util.KeyValue;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequester {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public ResponseData send(RequestData data) throws IOException {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IOException("Bad URL: " + url);
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (KeyValue<String, String> p : data.getParameters()) {
            urlBuilder.addQueryParameter(p.getKey(), p.getValue());
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        String contentType = null;
        for (Map.Entry<String, String> h : data.getHeaders().entrySet()) {
            builder.header(h.getKey(), h.getValue());
            if ("Content-Type".equalsIgnoreCase(h.getKey())) {
                contentType = h.getValue();
            }
        }
        RequestBody body = null;
        if (data.getBody() != null) {
            body = RequestBody.create(contentType == null ? null : MediaType.parse(contentType), data.getBody());
        }
        builder.method(data.getMethod(), body);
        Response response = CLIENT.newCall(builder.build()).execute();
        try {
            return new ResponseData(response.code(), response.body() != null ? response.body().string() : null);
        } finally {
            response.close();
        }
    }
}

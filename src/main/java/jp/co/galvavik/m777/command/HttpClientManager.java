/*
 * Keeps one OkHttpClient per registered host in a static map and sends requests through it. Call
 * order: init creates the persistent cookie jar once; initClients registers a ClientHolder per
 * HostConfig and has initClient attach TLS settings by mode; the constructor then looks up the
 * host and lazily builds the client. That client gets timeouts, no redirects, the cookie jar, the
 * header and (in debug builds) logging interceptors, and the holder's TLS settings. execute2 runs
 * calls one at a time through a single static lock, and a client built before init or initClient
 * ran keeps the settings that existed then.
 */
package jp.co.galvavik.m777.command;

import android.content.Context;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.M777Log;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import settings.flags.FeatureFlags;

public class HttpClientManager {
    private OkHttpClient client = null;

    public static void init(Context context) {
        // The guard makes repeated calls no-ops, so the jar and its SharedPreferences persistor
        // are created only once per process.
        if (cookieJar != null) return; // 既に生成済み
        cookieJar =
                new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(
                        context));
        ((PersistentCookieJar) cookieJar).a();
    }

    /**
     * Builds a Cookie header value from the jar's cookies for the URL, each written as name=value
     * followed by ';'. For example, cookies a=1 and b=2 give "a=1;b=2;". Returns null when init
     * has not run, the URL is null, or no cookie matches.
     */
    public static String getCookieHeader(HttpUrl url) {
        if (cookieJar == null) return null;

        List<Cookie> cookies = null;
        if (url != null) {
            cookies = cookieJar.loadForRequest(url);
        } else {
            return null;
        }

        if (cookies.isEmpty()) {
            return null;
        }

        String cookieHeader = "";
        for (Cookie cookie: cookies) {
            cookieHeader += cookie.name() + "=" + cookie.value() + ";";
        }

        return cookieHeader;
    }

    public static void initClient(Context context, String host, int settingMode)
            throws Exception {
        // Mode -1 returns before the holder is even looked up, so nothing is set and OkHttp's
        // default TLS settings apply.
        if (settingMode == -1) {
            return;
        }

        // Throws when initClients has not registered the host, because the holder is the only
        // place the TLS settings can be stored.
        ClientHolder clientHolder = clients.get(host);
        if (clientHolder == null) {
            throw new Exception(host + " is not registered.");
        }
        clientHolder.setMode(settingMode);

        // Mode 0 pairs a TlsSocketFactory built over the platform default context with the
        // device's default trust manager.
        if (settingMode == 0) {
            // TLS1.1/1.2
            clientHolder.setSocketFactory(new TlsSocketFactory());
            clientHolder.setTrustManager(defaultTrustManager());
            return;
        }

        X509TrustManager trustManager = null;
        // Only mode 3 with the flag off yields a trust manager. Every other mode, and mode 3 with
        // the flag on, reaches the exception below and leaves the holder without a socket factory.
        if (settingMode == 3 && !FeatureFlags.enabled) {
            // 自己署名証明書
            trustManager = new LoggingTrustManager();
        }
        if (trustManager == null) {
            throw new Exception("trustManager is null.");
        }
        // A fresh TLS context built around the single trust manager is wrapped so that its sockets
        // also get TLSv1.1/1.2 enabled.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[] {
                trustManager
        }, null);
        TlsSocketFactory sslSocketFactory =
                new TlsSocketFactory(sslContext.getSocketFactory());
        clientHolder.setTrustManager(trustManager);
        clientHolder.setSocketFactory(sslSocketFactory);
        M777Log.logInfo("M7HttpClient created. host:" + host);
    }

    /**
     * クライアントを生成し、接続確立のためのセットアップを行う。
     *
     * @param context Application
     * @param serverHosts 利用するホスト群の設定
     */
    static final void initClients(Context context, HostConfig[] serverHosts) {
        if (serverHosts == null) {
            return;
        }

        for (HostConfig server : serverHosts) {
            ClientHolder clientHolder = clients.get(server.getHost());
            // A host is re-registered only while its client has not been built. Once the
            // constructor has built it, later calls leave that holder and its settings untouched.
            if (clientHolder == null || clientHolder.getClient() == null) {
                ClientHolder m7Client = new ClientHolder(server);
                clients.put(server.getHost(), m7Client);

                // Failures are logged and swallowed so one host does not stop the rest. The host
                // stays registered, so the constructor still builds a client for it, using OkHttp
                // defaults for anything not set.
                try {
                    // HostConfigの設定値を元に各クライアントを初期化
                    initClient(context, server.getHost(), server.getMode());
                } catch (Exception e) {
                    M777Log.logError("initM7UseHosts host:" + server.getHost() + ", init failed.");
                }
            }
        }
    }

    /**
     * クッキー保管用。
     */
    private static CookieJar cookieJar = null;

    /**
     * ホスト名ごとのクライアント
     */
    private static final Map<String, ClientHolder> clients = new HashMap<String, ClientHolder>();

    /**
     * User-Agentを保持する
     */
    private static String userAgent = System.getProperty("http.agent");

    /**
     * 複数クライアントからOkHTTPのExecuteを呼ばないようにする
     */
    private static final Object lock = new Object();

    /**
     * 対象ホストのOkClientを取得し、未生成であれば生成する。
     *
     * @param urlBase 対象ホスト
     * @throws Exception 対象ホストが登録されていない場合
     */
    public HttpClientManager(final String urlBase) throws Exception {
        // The lookup key must be the same host string that initClients used from
        // HostConfig.getHost().
        ClientHolder holder = clients.get(urlBase);
        if (holder == null) {
            throw new Exception("Target client not found. HOST:" + urlBase);
        }

        // The built client is cached on the holder, so every HttpClientManager for the same host
        // shares one OkHttpClient.
        if (holder.getClient() == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Connect, read and write each time out after 10 s. Redirects are not followed, so 3xx
            // responses come back to the caller as they are.
            builder.connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                    .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                    .writeTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                    .followRedirects(false)
                    .followSslRedirects(false); // Set timeout to 10 seconds.

            // The cookie jar is attached only if init ran before the first client for this host
            // was built.
            if (cookieJar != null) {
                builder.cookieJar(cookieJar);
            }

            // Registered before the logging interceptor, so in debug builds the logged request
            // already carries the User-Agent and Cookie headers.
            builder.addInterceptor(new HeaderInterceptor());

            // Custom TLS is applied only when initClient set both a socket factory and an X509
            // trust manager; otherwise OkHttp defaults are used.
            if (holder.getSocketFactory() != null && holder.getTrustManager() instanceof X509TrustManager) {
                builder.sslSocketFactory(holder.getSocketFactory(),
                        (X509TrustManager) holder.getTrustManager());
            }
            if (holder.getHostnameVerifier() != null) {
                builder.hostnameVerifier(holder.getHostnameVerifier());
            }

            if (AppLauncher.isDebuggable()) {
                builder.addInterceptor(new LoggingInterceptor());
            }

            holder.setClient(builder.build());
        }

        client = holder.getClient();
    }

    public static void setUserAgent(String name) {
        userAgent = name;
    }

    /**
     * 端末既定のX509TrustManagerを返す。
     */
    private static X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException,
            KeyStoreException {
        // Initialising with a null KeyStore loads the system's default trust anchors.
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // Fails unless exactly one X509TrustManager is returned, since OkHttp's sslSocketFactory
        // takes a single X509TrustManager.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:"
                    + Arrays.toString(trustManagers));
        }
        return (X509TrustManager) trustManagers[0];
    }

    public Response execute2(final Request request) throws Exception {
        // The static lock serialises the blocking execute across all instances and hosts, so only
        // one call runs at a time. Callers must close the returned Response.
        synchronized (lock) {
            Response r = client.newCall(request).execute();
            return r;
        }
    }

    /**
     * 現在、オープンしているリソースを解放するメソッド。
     */
    public void close() {
        // リソースがないため、何もしない。
    }

    /**
     * OKHTTPからのログ出力 OKHTTPに登録することでOkHttpClientからの実行ログを参照できる
     */
    class LoggingInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            M777Log.logInfo("---------- OKHTTP Interceptor Log start ----------");
            Request request = chain.request();

            // The nanoTime difference divided by 1e6 gives milliseconds; for example, 12,345,678
            // ns logs as 12.3ms.
            long t1 = System.nanoTime();
            String bodies = "";
            FormBody body = (FormBody) request.body();

            // Form fields are joined as name=value; in their URL-encoded forms, and a request
            // without a body logs an empty string.
            if (body != null) {
                for (int i = 0; i < body.size(); i++) {
                    bodies += body.encodedName(i) + "=" + body.encodedValue(i) + ";";
                }
            }

            M777Log.logInfo(String.format(Locale.JAPAN,
                    "Sending request %s on ChainConnection:%s%nHeaders:%s%nBodies:%s",
                    request.url(), chain.connection(), request.headers(), bodies));

            Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            M777Log.logInfo(String.format(Locale.JAPAN,
                    "Received response for %s in %.1fms%n%s", response.request().url(),
                    (t2 - t1) / 1e6d, response.headers()));
            M777Log.logInfo("---------- OKHTTP Interceptor Log end ----------");
            return response;
        }
    }

    /**
     * ヘッダにUser-AgentとCookieを追加するInterceptor
     */
    class HeaderInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request r = chain.request();
            String cookieHeader = null;

            // Only whether a cookie header exists is logged, never its value.
            if (cookieJar != null) {
                cookieHeader = getCookieHeader(r.url());
                // クッキーの値はログに出さない
                M777Log.logInfo("HeaderInterceptor#Cookie:" + (cookieHeader != null ? "***" : null));
            }

            // userAgent holds the http.agent system property until setUserAgent replaces it, and
            // it is read fresh for every request.
            Request.Builder builder = r.newBuilder().addHeader("User-Agent", userAgent);

            if (cookieHeader != null)
                builder.addHeader("Cookie", cookieHeader);
            r = builder.build();
            Response response = chain.proceed(r);
            return response;
        }
    }

}

/*
 * Holds the per-host connection state: the host config, the shared OkHttpClient, and the TLS
 * socket factory, trust manager and hostname verifier. HttpClientManager fills these in through
 * the setters and reads them back when it builds the client. The client stays null until
 * HttpClientManager's constructor builds it, so the TLS pieces must be set before then to take
 * effect.
 */
package jp.co.galvavik.m777.command;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.OkHttpClient;
import settings.flags.FeatureFlags;

/**
 * M7とのセッションをホストの単位で保持する。<br/>
 * 本クラスでは、OkHTTPのHTTPクライアントを利用する。
 */
class ClientHolder {
    /**
     * Package-private so HostVerifier can compare it with the hostname presented during the
     * handshake.
     */
    String host;
    /**
     * Set from the host's setting mode in initClient.
     */
    private int mode;
    private HostConfig config;
    private OkHttpClient client;
    private HostnameVerifier hostnameVerifier = null;
    private SSLSocketFactory socketFactory;
    private TrustManager trustManager;

    /**
     * @param config ホストの設定
     */
    public ClientHolder(HostConfig config) {
        this.config = config;
        this.host = config.getHost();

        // When the flag is off, a HostVerifier bound to this holder is installed. Otherwise the
        // verifier stays null and HttpClientManager leaves OkHttp's default verifier in place.
        if (!FeatureFlags.enabled) {
            hostnameVerifier = new HostVerifier(this);
        }
    }

    /**
     * OkHTTPクライアントを返す。
     *
     * @return OkHTTPのクライアント
     */
    public OkHttpClient getClient() {
        return client;
    }

    public void setMode(int newMode) {
        mode = newMode;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    public void setSocketFactory(SSLSocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    public void setTrustManager(TrustManager trustManager) {
        this.trustManager = trustManager;
    }

    SSLSocketFactory getSocketFactory() {
        return socketFactory;
    }

    TrustManager getTrustManager() {
        return trustManager;
    }

    HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }
}

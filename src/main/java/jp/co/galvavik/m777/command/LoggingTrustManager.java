/*
 * Trust manager that logs the auth type and every certificate in the chain for both client and
 * server checks. It never throws CertificateException, so any chain is accepted. initClient
 * installs it for host setting mode 3 when the feature flag is off.
 */
package jp.co.galvavik.m777.command;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import jp.co.galvavik.m777.util.M777Log;

/**
 * サーバー証明書のチェックを行わない場合のTrustManager<br/>
 * HTTPSによるアクセスではあるが、オレオレ証明書を使用している場合にチェックをスキップさせることができる
 */
final class LoggingTrustManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {

        M777Log.logInfo("----- X509TrustManager#checkClientTrusted. authType:" + authType);

        for (X509Certificate x : chain) {
            M777Log.logInfo("checkClientTrusted chain:" + x);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {

        M777Log.logInfo("===== X509TrustManager#checkServerTrusted. authType:" + authType);

        for (X509Certificate x : chain) {
            M777Log.logInfo("checkServerTrusted chain:" + x);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {

        M777Log.logInfo("X509TrustManager#getAcceptedIssuers.");

        // Returning an empty array rather than null reports that there are no accepted issuers.
        return new X509Certificate[0];
    }

}

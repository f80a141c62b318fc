/*
 * Produces OAuth 1.0 HMAC-SHA1 signatures in two ways. signRequest adds the oauth_ fields straight
 * onto a RequestData and then appends oauth_signature. buildAuthHeader instead fills the shared
 * oauthParams map through addParameters and addOAuthParametersWithBody, which also sign a body
 * hash, and renders the result as an Authorization header value. Both paths build the base with
 * buildSignatureBase and sign it with sign. The map and the cached header are per-instance state
 * cleared by reset, so one signer handles one request at a time.
 */
package com.ralnevan.android.utils;

import com.ralnevan.android.RalnevanSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.security.SecureRandom;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import jp.dena.android.http.util.KeyValue;
import net.http.client.core.RequestData;

/**
 * Builds OAuth 1.0 (HMAC-SHA1) parameters and headers. A request can also
 * carry a body, which is signed through oauth_body_hash.
 */
public class OAuthSigner {
    /**
     * This holds a copy made in setCredentials. If it is still null, addOAuthParametersWithBody
     * takes the credentials from the session.
     */
    private OAuthCredentials credentials;
    /**
     * A TreeMap keeps keys in natural String order, which sets the parameter order of the
     * signature base. Values are stored already percent-encoded.
     */
    private TreeMap<String, String> oauthParams;
    /**
     * A non-null value makes buildAuthHeader return it without signing again, until reset clears
     * it.
     */
    private String authHeader;
    private String timestamp;

    public OAuthSigner() {
        super();
        reset();
    }

    public OAuthSigner(OAuthCredentials credentials) {
        super();
        reset();
        setCredentials(credentials);
    }

    /**
     * The HMAC key is the consumer secret and token secret joined by '&', so "cs" and "ts" give
     * "cs&ts".
     */
    private String sign(String base) {
        return OAuthDigest.sign(
                credentials.getConsumerSecret() + "&" + credentials.getTokenSecret(), base
        );
    }

    private static String urlEncode(String str)
            throws UnsupportedEncodingException {
        if (str == null) {
            return null;
        }
        // URLEncoder does form encoding, so these replacements turn its output into RFC 3986
        // style. For example, "a b*~" becomes "a%20b%2A~" instead of "a+b*%7E".
        return URLEncoder.encode(str, "UTF-8")
                .replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private String buildSignatureBase(String method, String url,
            TreeMap<String, String> oauthParams) {
        Iterator<String> k = oauthParams.keySet().iterator();
        String p = "";
        String base = "";
        int i = 0;
        while (k.hasNext()) {
            if (i != 0) {
                base = base + "&";
            }
            String key = k.next();
            String value = oauthParams.get(key);
            base = base + key + "=" + value;
            i++;
        }
        try {
            p = urlEncode(method) + "&";
            p += urlEncode(url) + "&";
            p += urlEncode(base);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return p;
    }

    private void addParameters(String method,
            String url,
            List<? extends KeyValue<String, String>> params,
            String body
    ) {
        // Duplicate keys in params collapse to one entry, and the last value wins.
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        for (KeyValue<String, String> keyValue : params) {
            paramMap.put(keyValue.key, keyValue.value);
        }

        addOAuthParametersWithBody(method, url, paramMap, body);
    }

    /**
     * The nonce is six characters, each drawn with SecureRandom from the 62 letters and digits.
     */
    private String generateNonce() {
        String symbols = "abcdefghijklmnopqrstuvwxyz"
        + "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
        + "0123456789";
        int len = 6;
        StringBuffer nonce = new StringBuffer(len);
        SecureRandom rand = new SecureRandom();
        for (int i = 0; i < len; i++) {
            nonce.append(symbols.charAt(rand.nextInt(symbols.length())));
        }
        return new String(nonce);
    }

    /**
     * Build Auth header for OAuth request
     */
    public String buildAuthHeader(
            String method,
            String url,
            List<? extends KeyValue<String, String>> params,
            String body
    ) {

        // Only the first call after reset builds the header. Later calls return the cached string
        // even when their arguments differ.
        if (authHeader == null) {
            reset();
            addParameters(method, url, params, body);
            authHeader = "OAuth ";
            int i = 0;
            for (Map.Entry<String, String> entry : oauthParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Request parameters sit in oauthParams for signing, but only oauth_ and xoauth_
                // entries go into the header. They are joined by commas with quoted values, for
                // example OAuth oauth_nonce="abc123",oauth_signature="...".
                if (!key.startsWith("oauth_") && !key.startsWith("xoauth_")) {
                    continue;
                }
                if (i != 0) {
                    authHeader = authHeader + ",";
                }
                authHeader = authHeader + key + "=\"" + value + "\"";
                i++;
            }
        }

        return authHeader;
    }

    public void reset() {
        this.authHeader = null;
        oauthParams = new TreeMap<String, String>();
    }

    public void setCredentials(OAuthCredentials credentials) {
        this.credentials = new OAuthCredentials(credentials);
    }

    public void signRequest(String url, RequestData request) {
        try {
            // Clearing the map here keeps parameters from an earlier request out of this signature
            // base.
            reset();

            request.addParameter("oauth_consumer_key", getCredentials().getConsumerKey());
            request.addParameter("oauth_nonce", generateNonce());
            request.addParameter("oauth_signature_method", "HMAC-SHA1");
            request.addParameter("oauth_timestamp", getTimestamp());

            String token = getCredentials().getOAuthToken();
            if (token != null && token.length() > 0) {
                request.addParameter("oauth_token", getCredentials().getOAuthToken());
            }
            request.addParameter("oauth_version", "1.0");

            // This reads back every request parameter, including the oauth_ ones just added, so
            // the base covers both. Keys go in as given, and only values are encoded.
            List<KeyValue<String, String>> parameters = request.getParameters();
            for (KeyValue<String, String> parameter : parameters) {
                this.oauthParams.put(
                        parameter.getKey(),
                        urlEncode(parameter.getValue())
                );
            }

            String signatureBase = buildSignatureBase(
                    request.getMethod(),
                    url,
                    this.oauthParams
            );

            String signature = sign(signatureBase);

            request.addParameter("oauth_signature", signature);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries add to whatever oauthParams already holds, so call reset first for a new request.
     * This path adds no body hash and needs credentials to be set already.
     */
    public void addOAuthParameters(String method,
            String url,
            TreeMap<String, String> params) {
        try {
            for (String key : params.keySet()) {
                String value = params.get(key);
                oauthParams.put(urlEncode(key), urlEncode(value));
            }

            oauthParams.put("oauth_consumer_key", urlEncode(credentials.getConsumerKey()));
            oauthParams.put("oauth_nonce", urlEncode(generateNonce()));
            oauthParams.put("oauth_signature_method", urlEncode(
                    "HMAC-SHA1"));
            oauthParams.put("oauth_timestamp", urlEncode(getTimestamp()));
            // urlEncode passes null through, so a null token is stored as a null value.
            oauthParams.put("oauth_token", urlEncode(credentials.getToken()));
            oauthParams.put("oauth_version", urlEncode("1.0"));

            String signatureBase = buildSignatureBase(method, url, oauthParams);
            String signature = sign(signatureBase);
            oauthParams.put("oauth_signature", urlEncode(signature));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void addOAuthParametersWithBody(String method,
            String url,
            TreeMap<String, String> params,
            String body
    ) {
        if (credentials == null) {
            credentials = RalnevanSession.getInstance().getCredentials();
        }

        try {
            for (String key : params.keySet()) {
                String value = params.get(key);
                oauthParams.put(urlEncode(key), urlEncode(value));
            }

            oauthParams.put("oauth_consumer_key", urlEncode(credentials.getConsumerKey()));
            oauthParams.put("oauth_nonce", urlEncode(generateNonce()));
            oauthParams.put("oauth_signature_method", urlEncode(
                    "HMAC-SHA1"));
            oauthParams.put("oauth_timestamp", urlEncode(getTimestamp()));
            oauthParams.put("oauth_token", urlEncode(credentials.getToken()));
            oauthParams.put("oauth_version", urlEncode("1.0"));

            // The body hash enters the map before the base is built, so the signature also covers
            // the body.
            String bodyHash = OAuthDigest.bodyHash(body);
            oauthParams.put("oauth_body_hash", urlEncode(bodyHash));

            String signatureBase = buildSignatureBase(method, url, oauthParams);
            String signature = sign(signatureBase);
            oauthParams.put("oauth_signature", urlEncode(signature));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the current map as key=value pairs with '&', using the stored encoded values, for
     * example "a=1&oauth_nonce=xyz". The result is empty before any parameters are added.
     */
    public String getParameterString() {
        Iterator<String> k = oauthParams.keySet().iterator();
        String string = "";
        int i = 0;
        while (k.hasNext()) {
            if (i != 0) {
                string = string + "&";
            }
            String key = k.next();
            String value = oauthParams.get(key);
            string = string + key + "=" + value;
            i++;
        }

        return string;
    }

    public String getTimestamp() {
        if (timestamp != null) {
            return timestamp;
        } else {
            // Milliseconds are truncated to whole seconds, so 12345678 ms gives "12345".
            return Long.toString(TimeUnit.SECONDS.convert(
                    (new Date()).getTime(),
                    TimeUnit.MILLISECONDS
            ));
        }
    }

    public OAuthCredentials getCredentials() {
        return credentials;
    }
}

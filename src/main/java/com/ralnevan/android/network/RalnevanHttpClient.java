/*
 * An HTTP client subclass that adds authorization and language headers to each outgoing request
 * and offers a JSON-RPC 2.0 call helper. The constructor validates the credentials, builds the
 * OAuthSigner, attaches an optional cookie store and hands over a user-agent string. Every request
 * goes through the overridden a(request, handler), which rebuilds the signer, either adds headers
 * or calls signer.signRequest, and then passes the request to the base a(). callJsonRpc checks the
 * network, wraps the call in a JSON-RPC envelope and sends it through that same a(). It also wraps
 * the caller's handler so that "result" and "error" members reach the right callback.
 */
package com.ralnevan.android.network;

import c.a.a.a.a_2;
import c.a.a.a.d_2;

import com.ralnevan.android.Session;
import com.ralnevan.android.network.lang.InvalidCredentialsConfigurationException;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.NetworkUtils;
import com.ralnevan.android.utils.OAuthSigner;

import java.io.UnsupportedEncodingException;
import java.net.CookieStore;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.dena.android.http.util.RequestParam;

import org.json.JSONException;
import org.json.JSONObject;

public class RalnevanHttpClient extends c.a.a.a.b_2 {

    private boolean signRequests = true;

    private com.ralnevan.android.utils.Credentials credentials;
    private OAuthSigner signer;
    private String host;

    private int oauthVersion;
    private String consumerKey;
    private String bearerToken;

    public RalnevanHttpClient(
        com.ralnevan.android.utils.Credentials credentials,
        CookieStore httpCookieStore,
        int oauthVersion,
        String host,
        String consumerKey,
        String appName,
        String nativeSDKVersion,
        String gameSDKVersion) throws InvalidCredentialsConfigurationException {

        // Validation runs before any field is set, so bad credentials fail construction with
        // nothing stored.
        if (!validateCredentials(credentials)) {
            throw new InvalidCredentialsConfigurationException();
        }

        this.credentials = credentials;
        this.signer = new OAuthSigner(credentials);
        this.host = host;
        
        // A null store skips this call entirely.
        if (httpCookieStore != null) {
            this.a(httpCookieStore);
        }

        // Version 2 is refused only after the credentials, signer, host and cookie store have been
        // set up; other values are accepted here and handled in authorizationHeader.
        if (oauthVersion == 2) {
            throw new RuntimeException("Not implemented yet.");            
        }

        String userAgent = userAgent(appName, nativeSDKVersion, gameSDKVersion);

        this.b(userAgent);

        this.oauthVersion = oauthVersion;
        this.consumerKey = consumerKey;
    }

    /**
     * Returns true only when both the access token and its secret are non-null and non-empty; the
     * consumer key and secret play no part in that final test. For example, token "t" with secret
     * "" is rejected.
     */
    private boolean validateCredentials(com.ralnevan.android.utils.Credentials credentials) {
        if (credentials == null) {
            return false;
        }

        // Reject credentials that are all empty.
        if (null == credentials.getAccessToken()
                && null == credentials.getAccessTokenSecret()
                && (null == credentials.getConsumerKey()
                        || 0 == credentials.getConsumerKey().length())
                && (null == credentials.getConsumerSecret()
                        || 0 == credentials.getConsumerSecret().length())) {
            return false;
        }

        // Check that access token and access secret are present.
        return null != credentials.getAccessToken() && null != credentials.getAccessTokenSecret()
                && credentials.getAccessToken().length() != 0
                && credentials.getAccessTokenSecret().length() != 0;
    }

    /**
     * Returns the stored bearerToken as it is, without reading the request.
     */
    private String bearerHeader(a_2 request) {
        return bearerToken;
    }

    private String oauthHeader(a_2 request) {
        // The extras start as a copy of the list from request.d(), so adding the two xoauth
        // parameters does not touch the request's own list.
        List<RequestParam> extras = new ArrayList<RequestParam>(request.d());

        try {
            extras.add(new RequestParam("xoauth_requestor_id", Session.getInstance().getRequestorId()));
            // The requestor id is added before the carrier, so it stays in the list even if
            // encoding throws; Java guarantees UTF-8 support, so that catch does not run in
            // practice.
            extras.add(new RequestParam(
                "xoauth_mobile_carrier",
                URLEncoder.encode(com.ralnevan.android.DeviceInfo.getInstance().getMobileCarrier(), "UTF-8")));
        }
        catch (UnsupportedEncodingException ignore) {}

        // The second argument joins this client's a() with the request's c(); the unsigned branch
        // of a(request, handler) uses the same joined string.
        return signer.buildAuthHeader(request.b(), this.a() + request.c(), extras, request.a());
    }

    /**
     * Any version other than 1 or 2 is logged once and reset to 1 for the life of the client.
     * Later calls then take the v1 branch without logging.
     */
    public String authorizationHeader(a_2 request) {
        if (this.oauthVersion == 2) {
            return "bearer: " + bearerHeader(request);
        }
        else if(this.oauthVersion == 1){
            return oauthHeader(request);
        }
        else {
            Logger.e("RalnevanHttpClient", "Unimplemented oauth version used: " + this.oauthVersion + ". Default to v1");
            this.oauthVersion = 1;

            return oauthHeader(request);
        }
    }

    /**
     * Builds the fixed string "nativesdk-android/1.7.2" from literal parts; subclasses can
     * override this because it is protected.
     */
    protected String userAgent(String appName, String nativeSDKVersion, String gameSDKVersion) {
        StringBuilder builder = new StringBuilder();
        builder.append("nativesdk-").append("android").append("/").append("1.7.2");
        return builder.toString();
    }

    @Override
    public void a(a_2 paramHttpRequestBase, d_2 paramResponseHandlerInterface) {
        // A fresh signer is built from the stored credentials on every send, before either branch
        // runs.
        signer = new OAuthSigner(credentials);
        // signRequests starts as true and nothing shown changes it, so the header branch is the
        // one taken.
        if (this.signRequests) {
            String authHeader = authorizationHeader(paramHttpRequestBase);
            paramHttpRequestBase.b("Authorization", authHeader);
            Logger.d("RalnevanHttpClient", "Authorization Header set");

            // Only the language part of the default locale is sent, for example "ja"; an empty
            // language falls back to "en".
            String locale = Locale.getDefault().getLanguage();
            Logger.d("RalnevanHttpClient", "RalnevanHttpClient - Using locale: " + locale);
            if (locale.length() == 0) {
                Logger.e("RalnevanHttpClient",
                    "RalnevanHttpClient - Unable to get default locale for this device, using en instead");
                locale = "en";
            }
            paramHttpRequestBase.b("Accept-Language" , locale);
        } else {
            signer.signRequest(this.a() + paramHttpRequestBase.c(), paramHttpRequestBase);
        }

        // The headers or signing are applied before the base a() receives the request.
        super.a(paramHttpRequestBase, paramResponseHandlerInterface);
    }

    /**
     * Failures are reported through handler.a(Throwable, null) with the message "10002:Network
     * Unavailable", and in that case nothing is sent.
     */
    public void callJsonRpc(final String method, JSONObject params, final RalnevanJsonResponseHandler handler) {
        // check network
        boolean isNetworkAvailable = false;

        // When b() returns null the network check is skipped and the network is treated as
        // available.
        if (b() == null) {
            isNetworkAvailable = true;
        }
        else {
            isNetworkAvailable = NetworkUtils.isNetworkAvailable(b());
        }

        if (!isNetworkAvailable) {
            handler.a(new Throwable("10002:Network Unavailable"), null);
            return;
        }

        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("jsonrpc", "2.0");
            requestBody.put("method", method);
            // The id is the current time in whole seconds, so two calls within the same second get
            // the same id.
            requestBody.put("id", Long.toString((new Date().getTime() / 1000)));

            requestBody.put("params", params);

            a_2 request = new a_2();
            request.b("Content-type",
                "application/json; charset=utf-8");
            request.c(requestBody.toString());
            request.d("POST");

            Logger.v("RalnevanHttpClient", "requestBody - " + requestBody.toString());

            // Sending through this class's a() gives the RPC the same Authorization and
            // Accept-Language headers as any other request.
            a(request, new RalnevanJsonResponseHandler() {

                @Override
                public void a() {
                    // The wrapper is built with no listener, so super.a() notifies nobody and only
                    // the caller's a() does any work.
                    super.a();
                    handler.a();
                }

                @Override
                public void onError2(com.ralnevan.android.Error error,
                    JSONObject response) {
                    handler.onError2(error, response);
                }

                @Override
                public void onSuccessObject(JSONObject response) {
                    // A null "result" gives the caller null, an object "result" gives that object,
                    // and any other "result" (number, string, array) gives the whole response.
                    if (response.has("result")) {
                        if (response.isNull("result")) {
                            // Result key could exist with null value.
                            handler.onSuccessObject((JSONObject) null);
                        }
                        else {
                            JSONObject result = response.optJSONObject("result");
                            if (result != null) {
                                handler.onSuccessObject(result);
                            }
                            else {
                                handler.onSuccessObject(response);
                            }
                        }
                    }
                    else if (response.has("error")) {
                        Logger.d(
                            "RalnevanJsonHttpResponseHandler",
                            "The request returns some error:"
                                + response.optString("error"));
                        handler.handleErrorObject(response);
                    }
                    else {
                        // Neither key present ends in Error(0, "no result") with a null response.
                        handler.onError2(
                            new com.ralnevan.android.Error(0, "no result"),
                            null);
                    }
                }
            });

        } catch (JSONException e) {
            // A JSONException while building the envelope is reported with the same message and
            // path as a missing network.
            handler.a(new Throwable("10002:Network Unavailable"), null);
        }
    }

}

/*
 * Keeps one signed HTTP client together with the session token it was built for. getClient returns
 * that client while the session's access token is unchanged, and otherwise builds a new one from
 * the current credentials, API server and app id. Both statics are read and written only inside
 * the synchronized method.
 */
package com.ralnevan.android.utils;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.RalnevanConfig;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.SessionManager;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.network.RalnevanHttpClient;
import com.ralnevan.android.network.cache.RalnevanRequestHelper;
import com.ralnevan.android.network.lang.InvalidCredentialsConfigurationException;

/**
 * The signed JSON-RPC client of the platform session, built once per session token.
 */
public class HttpClientProvider {
    private static RalnevanHttpClient client;
    private static String clientToken;

    /** Throws SDKException when the SDK is not set up or nobody is signed in. */
    public static synchronized RalnevanHttpClient getClient() throws SDKException {
        // getCredentials is read on every call, so a new sign-in is noticed the next time a client
        // is requested.
        Credentials credentials = SessionManager.getInstance().getCredentials();
        String token = credentials.getAccessToken();
        // A null token never matches, so without a token a fresh build is tried on every call.
        // Example: a client cached for token "t1" is rebuilt as soon as the session reports "t2".
        if (client != null && token != null && token.equals(clientToken)) {
            return client;
        }
        ServerConfig config = ServerConfig.getInstance();
        try {
            // The constructor throws InvalidCredentialsConfigurationException when the token or
            // its secret is missing, and that exception becomes the SDKException below.
            client = new RalnevanHttpClient(credentials, null, 1, config.getApiServer(), credentials.getConsumerKey(),
                    RalnevanConfig.getInstance().getAppId(), ClientBuildInfo.RALNEVAN_CLIENT_VERSION, null);
        } catch (InvalidCredentialsConfigurationException e) {
            // The old client is dropped as well, so a later call rebuilds instead of handing back
            // a client made for an earlier session.
            client = null;
            throw new SDKException("Not signed in");
        }
        client.setBaseUrl(RalnevanRequestHelper.buildHttpsUrl(config.getApiServer()));
        android.app.Activity activity = ActivityStorage.getInstance().getCurrentActivity();
        // Only the application context is kept, so the cached client never holds the activity;
        // with no current activity the context is null.
        client.setContext(activity != null ? activity.getApplicationContext() : null);
        // Recorded last, after the base URL and the context are set, so a cache hit always returns
        // a fully set-up client.
        clientToken = token;
        return client;
    }
}

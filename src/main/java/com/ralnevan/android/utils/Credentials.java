/*
 * Adds access-token getters on top of OAuthCredentials; HttpClientProvider compares getAccessToken
 * with its cached token to decide whether the cached client is still valid.
 */
package com.ralnevan.android.utils;

/**
 * The same credentials under the access-token names the HTTP client and push code use.
 */
public class Credentials extends OAuthCredentials {
    public Credentials(String consumerKey, String consumerSecret, String accessToken, String accessTokenSecret) {
        super(consumerKey, consumerSecret, accessToken, accessTokenSecret);
    }

    public String getAccessToken() {
        return getToken();
    }

    public String getAccessTokenSecret() {
        return getTokenSecret();
    }
}

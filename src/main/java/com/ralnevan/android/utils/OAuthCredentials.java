/*
 * Holds the four OAuth 1.0 values in final fields. The copy constructor takes all four from
 * another instance, and getOAuthToken returns the same value as getToken.
 */
package com.ralnevan.android.utils;

/**
 * OAuth 1.0 credentials: the consumer's key and secret and the access token with its secret.
 */
public class OAuthCredentials {
    private final String consumerKey;
    private final String consumerSecret;
    private final String token;
    private final String tokenSecret;

    public OAuthCredentials(String consumerKey, String consumerSecret, String token, String tokenSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.token = token;
        this.tokenSecret = tokenSecret;
    }

    /**
     * A null other throws NullPointerException when its fields are read.
     */
    public OAuthCredentials(OAuthCredentials other) {
        this(other.consumerKey, other.consumerSecret, other.token, other.tokenSecret);
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public String getOAuthToken() {
        return token;
    }
}

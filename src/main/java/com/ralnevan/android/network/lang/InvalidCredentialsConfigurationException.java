/*
 * Checked exception with no message; HttpClientProvider catches it and reports it to its caller as
 * an SDKException saying nobody is signed in.
 */
package com.ralnevan.android.network.lang;

/**
 * The credentials given to the HTTP client lack the access token or its secret.
 */
public class InvalidCredentialsConfigurationException extends Exception {
    public InvalidCredentialsConfigurationException() {
        super();
    }
}

/*
 * Reads the current credentials from RalnevanSession for the parts that sign requests.
 */
package com.ralnevan.android;

import com.ralnevan.android.utils.Credentials;

/**
 * The access credentials of the platform session.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    /** The session's credentials, or empty ones when nobody is signed in. */
    public Credentials getCredentials() {
        Credentials credentials = RalnevanSession.getInstance().getAccessCredentials();
        // A new all-null Credentials on each call means callers never receive null.
        return credentials != null ? credentials : new Credentials(null, null, null, null);
    }
}

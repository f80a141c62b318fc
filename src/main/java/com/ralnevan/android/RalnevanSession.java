/*
 * Holds the signed-in user id, the credentials and whether that user's nickname is registered in
 * one shared instance whose methods all lock on it, so a reader on any thread sees a whole
 * sign-in.
 */
package com.ralnevan.android;

import com.ralnevan.android.utils.Credentials;
import com.ralnevan.android.utils.OAuthCredentials;

/**
 * The platform session of this device: the signed-in user and the OAuth credentials that sign
 * its requests. Set by Ralnevan's sign-in, cleared by logout.
 */
public class RalnevanSession {
    private static final RalnevanSession instance = new RalnevanSession();

    private String userId;
    private Credentials credentials;
    private boolean nicknameRegistered;

    public static RalnevanSession getInstance() {
        return instance;
    }

    synchronized void signIn(String userId, Credentials credentials) {
        // The nickname flag belongs to the user: it is reset on the first sign-in and when another
        // user signs in, and kept when the same user signs in again with new credentials.
        if (this.userId == null || !this.userId.equals(userId)) {
            nicknameRegistered = false;
        }
        this.userId = userId;
        this.credentials = credentials;
    }

    synchronized void signOut() {
        userId = null;
        credentials = null;
        nicknameRegistered = false;
    }

    public synchronized OAuthCredentials getCredentials() {
        return credentials;
    }

    synchronized Credentials getAccessCredentials() {
        return credentials;
    }

    public synchronized String getUserId() {
        return userId;
    }

    synchronized boolean isNicknameRegistered() {
        return nicknameRegistered;
    }

    synchronized void setNicknameRegistered(boolean registered) {
        nicknameRegistered = registered;
    }
}

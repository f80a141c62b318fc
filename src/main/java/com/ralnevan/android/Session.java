/*
 * Names the requestor as the signed-in user id from RalnevanSession, which is null when nobody is
 * signed in.
 */
package com.ralnevan.android;

/**
 * The requestor of the signed requests: the signed-in user.
 */
public class Session {
    private static final Session instance = new Session();

    public static Session getInstance() {
        return instance;
    }

    public String getRequestorId() {
        return RalnevanSession.getInstance().getUserId();
    }
}

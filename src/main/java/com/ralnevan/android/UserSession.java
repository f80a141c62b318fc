/*
 * Forwards user id and nickname flag reads and writes to RalnevanSession, so every view of the
 * user shares one lock and one state; the flag is reset there when another user signs in.
 */
package com.ralnevan.android;

/**
 * The signed-in user as the billing, badge and nickname parts see it.
 */
public class UserSession {
    private static final UserSession instance = new UserSession();

    public static UserSession getInstance() {
        return instance;
    }

    public String getUserId() {
        return RalnevanSession.getInstance().getUserId();
    }

    public boolean isNicknameRegistered() {
        return RalnevanSession.getInstance().isNicknameRegistered();
    }

    public void setNicknameRegistered(boolean registered) {
        RalnevanSession.getInstance().setNicknameRegistered(registered);
    }
}

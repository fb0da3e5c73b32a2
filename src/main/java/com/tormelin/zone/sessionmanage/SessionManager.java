package com.tormelin.zone.sessionmanage;

/**
 * The user of the session: the one the server last reported for the app's session id.
 */
public class SessionManager {
    private static UserInfo userInfo;

    /** The session's user, or null before the server has told who it is. */
    public static UserInfo getUserInfo() {
        return userInfo;
    }

    /** Whether the server has told the session's user. */
    public static boolean isLoggedIn() {
        return userInfo != null;
    }

    public static void setUserInfo(UserInfo user) {
        userInfo = user;
    }

}
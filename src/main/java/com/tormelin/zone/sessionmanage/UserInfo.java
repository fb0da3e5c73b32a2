package com.tormelin.zone.sessionmanage;

/**
 * The signed-in user.
 */
public class UserInfo {
    private final long userId;

    public UserInfo(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}

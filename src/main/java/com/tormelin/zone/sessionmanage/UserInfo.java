package com.tormelin.zone.sessionmanage;

/**
 * The signed-in user.
 */
public class UserInfo {
    private final long userId;
    private final String nickName;

    public UserInfo(long userId, String nickName) {
        this.userId = userId;
        this.nickName = nickName;
    }

    public long getUserId() {
        return userId;
    }

    /** The name that other users see. */
    public String getNickName() {
        return nickName;
    }
}

package com.tormelin.zone.sessionmanage;

/**
 * The signed-in user.
 */
public class UserInfo {
    private final long userId;
    private String phone;
    private String account;

    public UserInfo(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    /** The phone number bound to the account; null when none is known. */
    public String getPhone() {
        return phone;
    }

    public String getAccount() {
        return account;
    }
}

/*
 * Wraps a GetUserInfoResponse and reads each field straight from it, so a getter returns whatever
 * the response holds, null included, and later changes to the response show through. Only the
 * phone can be changed, and needsReload follows from it.
 */
package com.tormelin.zone.sessionmanage;

import android.text.TextUtils;

import com.tormelin.netprotocol.ProtocolData;

/**
 * The signed-in user, as the server's user info answer tells it.
 */
public class UserInfo {
    /**
     * The wrapped answer; it is kept, not copied, so setPhone writes into it and every holder of
     * the same response sees the new phone.
     */
    private final ProtocolData.GetUserInfoResponse info;

    /**
     * info must not be null: every getter dereferences it.
     */
    public UserInfo(ProtocolData.GetUserInfoResponse info) {
        this.info = info;
    }

    public long getUserId() {
        return info.userId;
    }

    public String getAccount() {
        return info.account;
    }

    /** The name that other users see. */
    public String getNickName() {
        return info.nickName;
    }

    /** 1 male, 2 female, 0 not told. */
    public int getGender() {
        return info.gender;
    }

    public int getMoney() {
        return info.money;
    }

    public int getGiftMoney() {
        return info.giftMoney;
    }

    public int getVipScore() {
        return info.vipScore;
    }

    public int getVipLevel() {
        return info.vipLevel;
    }

    public String getInfoUrl() {
        return info.infoUrl;
    }

    public String getEmail() {
        return info.email;
    }

    /** Whether the account was made by the app for this install rather than by the user. */
    public boolean isAutoAccount() {
        return info.isAutoAccount;
    }

    public int getExpLevel() {
        return info.expLevel;
    }

    /** The url of the user's avatar. */
    public String getUserImg() {
        return info.userImg;
    }

    public String getPhone() {
        return info.phone;
    }

    /** The phone just bound, until the server next tells the user. */
    public void setPhone(String phone) {
        info.phone = phone;
    }

    /** The url of the image of the user's experience level. */
    public String getExpImg() {
        return info.expImg;
    }

    public String getBirthday() {
        return info.birthday;
    }

    public String getProvince() {
        return info.province;
    }

    public String getCity() {
        return info.city;
    }

    public String getCountry() {
        return info.country;
    }

    /** An account with no phone bound yet: its page is shown again down at the binding rows. */
    public boolean needsReload() {
        // True for a null or empty phone; after setPhone with a non-empty number it turns false.
        return TextUtils.isEmpty(info.phone);
    }
}

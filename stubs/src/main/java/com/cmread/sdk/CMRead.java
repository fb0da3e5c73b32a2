// Stand-in for the phone-reading SDK (com.cmread.sdk): the carrier's service can't be had here.
// It keeps the user it is given, never hands out an access token, and has no binding pages.
package com.cmread.sdk;

import android.os.Handler;

public class CMRead {
    private static final CMRead INSTANCE = new CMRead();

    private String userId;
    private String account;
    private String nickName;

    public static CMRead getInstance() {
        return INSTANCE;
    }

    public void setUserInfo(String userId, String account, String nickName) {
        this.userId = userId;
        this.account = account;
        this.nickName = nickName;
    }

    /** The service would post the token to the handler; without it nothing is posted. */
    public void getAccessToken(Handler handler) {
    }

    /** The address the carrier's pages go back to; there is none without the service. */
    public String getRedirectUri() {
        return "";
    }

    /** The app's channel with the carrier; there is none without the service. */
    public String getChannelCode() {
        return "";
    }

    /** The carrier's page that binds the user's phone number; null: the service can't be had. */
    public String getBindMSISDNUrl(String redirectUrl, String mark, String channelCode) {
        return null;
    }

    /** The carrier's page that unbinds the user's phone number; null: the service can't be had. */
    public String getUnbindMSISDNUrl(String redirectUrl, String mark, String channelCode) {
        return null;
    }
}

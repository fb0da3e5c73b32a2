// Stand-in for the phone-reading SDK (com.cmread.sdk): the carrier's service can't be had here.
// It keeps the user it is given and never hands out an access token.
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
}

// Stand-in for the Umeng online-config SDK (com.umeng.onlineconfig.OnlineConfigAgent): the service
// that serves parameters set on its site can't be had here, so it serves none.
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {
    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    /** The online parameter of that name; "" as none was ever fetched. */
    public String getConfigParams(Context context, String key) {
        return "";
    }
}

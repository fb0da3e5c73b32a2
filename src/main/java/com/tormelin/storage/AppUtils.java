package com.tormelin.storage;

import android.content.Context;

import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;

/**
 * App-wide helpers: the session and signing values that every request carries.
 */
public class AppUtils {

    /** The signed-in user's session id, kept in the "setting" preferences; "" when signed out. */
    public static String getSessionId() {
        return ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getString("sessionid", "");
    }

    public static void setSessionId(String sessionId) {
        ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putString("sessionid", sessionId).commit();
    }

    /** The index of the signing key for now: it changes every second, over AppConstants.signKeys. */
    public static int getTimestampIndex() {
        return (int) ((System.currentTimeMillis() / 1000) % AppConstants.signKeys.length);
    }
}

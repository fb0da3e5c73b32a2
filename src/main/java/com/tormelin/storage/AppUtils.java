package com.tormelin.storage;

import android.content.Context;
import android.net.Uri;

import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.AppLog;
import com.tormelin.changdulib.util.storage.StorageUtils;
import com.tormelin.common.AppSetting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * App-wide helpers: paths, the parameters that every request carries, the hosts that requests
 * go to instead of one that failed, and the session and signing values.
 */
public class AppUtils {
    private static final Map<String, String> hostReplacements = new ConcurrentHashMap<String, String>();

    /** path itself when it is absolute, else path in the app's folder on external storage. */
    public static String getFullPath(String path) {
        if (path.startsWith("/")) {
            return path;
        }
        return StorageUtils.sdcardRoot + StorageUtils.getSdcardAppDir() + "/" + path;
    }

    /** The params with the app's platform, version and channel added. */
    public static String appendCommonParams(String params) {
        return (params == null ? "" : params) + "&mt=4&ver=" + Uri.encode(ApplicationInit.versionCode)
                + "&chl=" + Uri.encode(AppSetting.channelCode);
    }

    /**
     * A request to host and one to fallbackUrl have both failed: later requests to host go to the
     * fallback's address, when that is on another host.
     */
    public static void reportHostFailure(String host, String fallbackUrl) {
        Uri fallback = Uri.parse(fallbackUrl);
        AppLog.info("host failed: " + host + ", then " + fallback.getEncodedAuthority());
        if (host != null && fallback.getHost() != null && !host.equals(fallback.getHost())) {
            hostReplacements.put(host, fallback.getEncodedAuthority());
        }
    }

    /** The url to request: its address replaced when reportHostFailure gave one for its host. */
    public static String buildRequestUrl(String url) {
        Uri uri = Uri.parse(url);
        String replacement = uri.getHost() == null ? null : hostReplacements.get(uri.getHost());
        return replacement == null ? url : uri.buildUpon().encodedAuthority(replacement).build().toString();
    }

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

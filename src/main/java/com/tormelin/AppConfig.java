package com.tormelin;

/**
 * Settings that ApplicationInit reads from assets/diffCfg.ini.
 */
public class AppConfig {
    public static String nomediaPath = "covers/.nomedia";
    public static String umengKey = "";
    public static int maxRetry = 1;
    public static String rootFolder = "/novelking";
    /** The discover tab's page: a path on the content server (NetWriter.serverHost), or a full url. */
    public static String discoverUrl = "/pages/discover.html";
    /** The reader circle's page, in the same form as discoverUrl. */
    public static String circleUrl = "/pages/circle.html";
}

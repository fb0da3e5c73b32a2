package com.tormelin;

/**
 * Settings that ApplicationInit reads from assets/diffCfg.ini.
 */
public class AppConfig {
    public static String nomediaPath = "covers/.nomedia";
    public static String umengKey = "";
    public static int maxRetry = 1;
    /** The reader hides its search mask while it reloads the chapter. */
    public static boolean hideMaskOnReload = true;
    public static String rootFolder = "/novelking";
    /** The discover tab's page: a path on the content server (NetWriter.serverHost), or a full url. */
    public static String discoverUrl = "/pages/discover.html";
}

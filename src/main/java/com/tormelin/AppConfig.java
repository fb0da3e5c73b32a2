/*
 * Plain public static fields with defaults, read directly by other classes. Any assignment to them
 * is seen app-wide at once, with nothing notified.
 */
package com.tormelin;

/**
 * Settings that ApplicationInit reads from assets/diffCfg.ini.
 */
public class AppConfig {
    /**
     * InitTask resolves this against SystemUtil.getExternalRoot(), then creates the covers folder
     * and this empty file inside it.
     */
    public static String nomediaPath = "covers/.nomedia";
    public static String umengKey = "";
    public static int maxRetry = 1;
    /** The reader hides its search mask while it reloads the chapter. */
    public static boolean hideMaskOnReload = true;
    public static String rootFolder = "/novelking";
    /** The discover tab's page: a path on the content server (NetWriter.serverHost), or a full url. */
    public static String discoverUrl = "/pages/discover.html";
    /** The book store tab's home page: a path on the content server, or a full url. */
    public static String bookStoreUrl = "/?actionid=8110";
    /** The reader circle's page, in the same form as discoverUrl. */
    public static String circleUrl = "/pages/circle.html";
    /** The recharge page, where the user buys coins, in the same form as discoverUrl. */
    public static String rechargeUrl = "/pages/recharge.html";
    /** The page of the user's personal assets, in the same form as discoverUrl. */
    public static String personalAssetsUrl = "/pages/assets.html";
}

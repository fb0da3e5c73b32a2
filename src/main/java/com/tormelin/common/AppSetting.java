package com.tormelin.common;

/**
 * Application-wide settings; ApplicationInit fills them from assets/diffCfg.ini.
 */
public class AppSetting {
    public static String dirName = "novelking";
    public static long pollInterval = 3000;
    public static String channelCode = "";
    public static String payAppId = "";
    public static String payKeySecret = "";
    public static String payChannel = "";
}

// Stand-in for the pay SDK's configuration (com.changdupay); the real SDK is a billing
// service that can't be had here. It only holds what the app sets.
package com.changdupay.config.base;

public class PayConfig {
    public static long pollInterval;
    public static String platformCode;
    public static String channelCode;
    public static String payAppId;
    public static String payKeySecret;
    public static String payChannel;
    public static String merchandiseName;
    public static String coinName;
    public static String dirName;
}

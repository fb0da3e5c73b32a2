package com.tormelin.common;

/**
 * How the reader draws: with fast refresh a settled page is drawn again at once after a jump;
 * without it only the current page is redrawn (for screens that refresh slowly).
 */
public class ReadConfig {
    private static boolean fastRefresh = true;

    public static boolean isFastRefresh() {
        return fastRefresh;
    }
}

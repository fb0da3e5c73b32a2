/*
 * A single eagerly built instance whose getChannel reads AppSetting.channelCode on each call, so
 * it always gives the current value.
 */
package com.tormelin;

import com.tormelin.common.AppSetting;

/**
 * Hands the settings that ApplicationInit read to the library layer.
 */
public class ConfigProvider {
    private static final ConfigProvider INSTANCE = new ConfigProvider();

    public static ConfigProvider getInstance() {
        return INSTANCE;
    }

    public String getChannel() {
        return AppSetting.channelCode;
    }
}

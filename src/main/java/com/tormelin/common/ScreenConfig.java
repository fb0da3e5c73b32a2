package com.tormelin.common;

import android.content.res.Configuration;

import com.tormelin.ApplicationInit;

/**
 * The screen's present layout: whether it is in landscape, read afresh on each getInstance().
 */
public class ScreenConfig {
    private static final ScreenConfig INSTANCE = new ScreenConfig();

    public boolean isLandscape;

    public static ScreenConfig getInstance() {
        if (ApplicationInit.appContext != null) {
            INSTANCE.isLandscape = ApplicationInit.appContext.getResources().getConfiguration()
                    .orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        return INSTANCE;
    }
}

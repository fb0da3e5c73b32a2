/*
 * Sets the image cache folder under the app's cache directory and hands out either the shared
 * ImageLoader or a new one.
 */
package com.tormelin.common.data;

import android.content.Context;

import java.io.File;

/**
 * Makes the pullers that fetch cover and avatar images; init gives them their cache folder.
 */
public class DrawablePullerFactory {
    /**
     * Package-visible so ImageLoader can read it; while it is null, images are decoded from memory
     * and never written to disk.
     */
    static File cacheDir;

    public static void init(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    /** The puller that the whole app shares. */
    public static IDrawablePullover getPullover() {
        return ImageLoader.getInstance();
    }

    /** A puller of its own, for a screen that destroys it when it closes. */
    public static IDrawablePullover create() {
        return new ImageLoader();
    }
}

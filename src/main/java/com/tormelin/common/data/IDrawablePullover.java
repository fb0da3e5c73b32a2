package com.tormelin.common.data;

import android.view.View;
import android.widget.ImageView;

/**
 * Loads images from urls into views. defaultRes (0 for none) shows until the image is there;
 * width, height and radius are the size and corner the caller wants (0 for as it comes).
 */
public interface IDrawablePullover {

    void pullForImageView(String url, ImageView view);

    void pullForImageView(String url, int defaultRes, ImageView view);

    void pullForImageView(String url, int defaultRes, int width, int height, float radius, ImageView view);

    /** Loads the image as the view's background. */
    void pullForViewBg(String url, int defaultRes, int width, int height, float radius, View view);

    /** Forgets which view waits for which url. */
    void releaseHolderCache();

    /** Drops the images on their way. */
    void releaseResource();

    /** Stops loading for good. */
    void destroy();
}

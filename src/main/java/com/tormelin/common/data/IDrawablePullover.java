/*
 * Callers hand a url with a target view or a listener, and the three release calls let a screen
 * forget its views, drop queued deliveries, or stop loading for good.
 */
package com.tormelin.common.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Loads images from urls into views. defaultRes (0 for none) shows until the image is there;
 * width, height and radius are the size and corner the caller wants (0 for as it comes).
 */
public interface IDrawablePullover {

    /**
     * Shorthand for the six-argument call with defaultRes, width, height and radius at 0.
     */
    void pullForImageView(String url, ImageView view);

    void pullForImageView(String url, int defaultRes, ImageView view);

    void pullForImageView(String url, int defaultRes, int width, int height, float radius, ImageView view);

    /** Loads the image as the view's background. */
    void pullForViewBg(String url, int defaultRes, int width, int height, float radius, View view);

    /** Told the image pulled for a url, on the main thread. */
    interface OnPulledListener {
        /**
         * Handing back the url lets one listener tell several pulls apart.
         */
        void onPulled(String url, Drawable drawable);
    }

    /**
     * Loads the image and hands it to the listener instead of a view; the defaultRes drawable when
     * there is no image.
     */
    void pullDrawable(Context context, String url, int defaultRes, int width, int height, float radius,
            OnPulledListener listener);

    /** Forgets which view waits for which url. */
    void releaseHolderCache();

    /** Drops the images on their way. */
    void releaseResource();

    /** Stops loading for good. */
    void destroy();
}

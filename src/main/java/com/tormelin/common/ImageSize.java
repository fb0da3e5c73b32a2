package com.tormelin.common;

/**
 * The size of an image, in pixels.
 */
public class ImageSize {
    public final int width;
    public final int height;

    ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

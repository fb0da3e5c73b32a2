/*
 * A holder for a reading colour scheme. Its fields are package-visible, so other classes in the
 * package can read and set them directly. apply pushes the name and colours into ReadSettings for
 * the current mode, and applyCustom builds a scheme from given values, saves it when given a path,
 * and then applies it.
 */
package com.tormelin.setting;

import android.graphics.PointF;
import android.graphics.Typeface;

/**
 * A colour scheme of the reading page: its name, whether it is a night scheme, the page and text
 * colours, and for an image scheme (type 1) the background image.
 */
public class ColorScheme {
    public static final int TYPE_COLOR = 0;
    public static final int TYPE_IMAGE = 1;

    String name;
    /**
     * TYPE_COLOR or TYPE_IMAGE; it is 0 (colour) unless set.
     */
    int type;
    boolean night;
    int backgroundColor;
    int textColor;
    int style;
    String imagePath;
    /**
     * Set to the current time when the scheme is made.
     */
    long updateTime;
    /**
     * These are empty arrays rather than null, so readers need not check for null.
     */
    PointF[] imagePositions = new PointF[0];
    float[] imageSizes = new float[0];

    public ColorScheme(String name, boolean night, int backgroundColor, int textColor) {
        this.name = name;
        this.night = night;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.updateTime = System.currentTimeMillis();
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isNight() {
        return night;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getStyle() {
        return style;
    }

    public String getImagePath() {
        return imagePath;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /** The text style a new scheme gets. */
    public static int getDefaultStyle() {
        return Typeface.NORMAL;
    }

    /** Makes the scheme the current one of the mode (day or night) the reader is in. */
    public static void apply(ColorScheme scheme) {
        ReadSettings settings = ReadSettings.getInstance();
        // The scheme's own night flag is not consulted: the scheme goes to whichever mode the
        // reader is in now.
        settings.setScheme(settings.isDayMode(), scheme.name, scheme.backgroundColor, scheme.textColor);
    }

    /**
     * Makes a custom scheme of these colours (and background image, when given), keeps it in the
     * file at path and applies it.
     */
    public static ColorScheme applyCustom(String path, int backgroundColor, int style, String imagePath,
                                          int textColor, PointF[] imagePositions, float[] imageSizes, String name) {
        ReadSettings settings = ReadSettings.getInstance();
        // A scheme made in night mode is marked as night. The name defaults to "custom".
        ColorScheme scheme = new ColorScheme(name != null ? name : "custom", !settings.isDayMode(),
                backgroundColor, textColor);
        scheme.style = style;
        scheme.imagePath = imagePath;
        // Any non-null imagePath, even an empty one, makes an image scheme.
        scheme.type = imagePath != null ? TYPE_IMAGE : TYPE_COLOR;
        scheme.imagePositions = imagePositions != null ? imagePositions : new PointF[0];
        scheme.imageSizes = imageSizes != null ? imageSizes : new float[0];
        if (path != null) {
            // The scheme is saved before it is applied. With a null path it is applied without
            // being kept.
            ColorSchemeLoader.save(scheme, new java.io.File(path));
        }
        apply(scheme);
        return scheme;
    }
}

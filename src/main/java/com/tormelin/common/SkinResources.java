/*
 * Finds resource ids by type and name, trying a "_night" variant first in night mode and falling
 * back to the plain name, and builds drawables from those ids through the application context.
 */
package com.tormelin.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tormelin.ApplicationInit;

/**
 * The reader's resources looked up by name for day or night: the night look of "name" is
 * "name_night" where the app has one, else "name" itself.
 */
public class SkinResources {

    /** The id of the resource of that type and name for the mode, 0 when there is none. */
    public static int getResId(String type, String name, boolean isDay) {
        Context context = ApplicationInit.appContext;
        int id = 0;
        // Day mode skips the night lookup, and getIdentifier gives 0 for a missing name: type
        // "drawable", name "bg", isDay false tries bg_night, then bg when that gave 0.
        if (!isDay) {
            id = context.getResources().getIdentifier(name + "_night", type, context.getPackageName());
        }
        if (id == 0) {
            id = context.getResources().getIdentifier(name, type, context.getPackageName());
        }
        return id;
    }

    /** The drawable of that name for the mode, null when the app has none. */
    public static Drawable getDrawable(String name, boolean isDay) {
        int id = getResId("drawable", name, isDay);
        return id == 0 ? null : ApplicationInit.appContext.getResources().getDrawable(id);
    }
}

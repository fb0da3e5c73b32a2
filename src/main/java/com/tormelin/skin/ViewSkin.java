/*
 * Looks up a named drawable through SkinManager and sets it as a view's background, and does
 * nothing when the view, the name or the drawable found is null.
 */
package com.tormelin.skin;

import android.graphics.drawable.Drawable;
import android.view.View;

/** Puts a skin's drawable of the given name behind a view; without a name the view keeps its own. */
public class ViewSkin {
    public static void apply(View view, String backgroundName) {
        if (view == null || backgroundName == null) {
            return;
        }
        Drawable background = SkinManager.getInstance().getDrawable(backgroundName);
        if (background != null) {
            view.setBackgroundDrawable(background);
        }
    }
}

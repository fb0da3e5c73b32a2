/*
 * Forwards the scheme position stored as the tapped view's Integer tag to the reader with false; a
 * view without an Integer tag is ignored, which also keeps the cast from failing.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** A colour scheme of the setting panel (its position is the view's tag) is chosen. */
class ThemeClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    ThemeClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Integer) {
            activity.onSchemeClick(false, (Integer) v.getTag());
        }
    }
}

/*
 * Picks the scheme from the view's Integer tag, as a tap does.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** A long press on a colour scheme chooses it as a tap does. */
class ThemeLongClickListener implements View.OnLongClickListener {
    final TextViewerActivity activity;

    ThemeLongClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!(v.getTag() instanceof Integer)) {
            // False leaves a long press on an untagged view unconsumed, as if no listener had
            // taken it.
            return false;
        }
        activity.onSchemeClick(false, (Integer) v.getTag());
        return true;
    }
}

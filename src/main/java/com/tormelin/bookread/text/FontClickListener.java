/*
 * A tap goes to ViewerHelper.resetFont, which does the resetting; this class only ties the font
 * button to it.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** The font button puts the text size and the line spacing back to their defaults. */
class FontClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    FontClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ViewerHelper.resetFont(activity);
    }
}

/*
 * A tap goes straight to ViewerHelper.changeLineSpace, which picks the next step; the tapped view
 * is not read.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** Moves the line spacing to its next step, after the widest back to the narrowest. */
class LineSpaceClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    LineSpaceClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ViewerHelper.changeLineSpace(activity);
    }
}

/*
 * Hands the margin change to ViewerHelper.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** Moves the page margins to their next step, after the widest back to the narrowest. */
class PaddingClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    PaddingClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The step order and the wrap-around are kept in ViewerHelper.changePadding.
        ViewerHelper.changePadding(activity);
    }
}

/*
 * Returning true for every event, the down included, claims each whole gesture for the panel, so
 * the later moves and ups also land here.
 */
package com.tormelin.bookread.text;

import android.view.MotionEvent;
import android.view.View;

/** Touches on the search panel stay there and do not reach the page. */
class SearchPanelTouchListener implements View.OnTouchListener {
    final TextViewerActivity activity;

    SearchPanelTouchListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}

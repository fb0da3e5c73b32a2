/*
 * A click only calls hideSearchPanel. The clicked view is not examined, so any view may share this
 * listener.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** The back arrow of the search panel closes it. */
class BackClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    BackClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideSearchPanel();
    }
}

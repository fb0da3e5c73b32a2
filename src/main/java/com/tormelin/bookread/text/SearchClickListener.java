/*
 * One button serves both states of the search panel, and the mask view's visibility tells them
 * apart.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** Opens the search panel; on the panel, searches the book for its keyword from the next page on. */
class SearchClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    SearchClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A hidden mask opens the panel; a visible mask, or no mask view at all, runs the search
        // with the typed keyword.
        if (activity.maskView != null && activity.maskView.getVisibility() != View.VISIBLE) {
            activity.showSearchPanel();
        } else {
            TextPageHelper.startSearch(activity);
        }
    }
}

package com.tormelin.bookread.text;

import android.view.View;

/** Searches the book for the keyword in the search panel. */
class SearchClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    SearchClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TextPageHelper.startSearch(activity);
    }
}

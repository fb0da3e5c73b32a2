package com.tormelin.bookread.text;

import android.view.View;

/** Starts reading the book aloud. */
class ListenClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    ListenClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideMenu();
        activity.enterNightMode();
    }
}

/*
 * A click, from whatever view, opens the web book's chapter choice through the activity.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** The side button of a web book: the chapters fetched from its site open, the one read picked. */
class WebbookClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    WebbookClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openWebBookChapter();
    }
}

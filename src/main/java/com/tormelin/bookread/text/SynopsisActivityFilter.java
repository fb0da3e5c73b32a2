/*
 * Matches any activity that is a SynopsisActivity, subclasses included since the test is
 * instanceof; every other activity in the stack is passed over.
 */
package com.tormelin.bookread.text;

import android.app.Activity;

import com.tormelin.bookshelf.synopsis.SynopsisActivity;

/** Picks the book synopsis screen out of the activity stack, so the reader can close it. */
class SynopsisActivityFilter implements com.tormelin.common.ActivityStack.Filter {
    final TextViewerActivity activity;

    SynopsisActivityFilter(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(Activity other) {
        return other instanceof SynopsisActivity;
    }
}

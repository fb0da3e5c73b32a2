/*
 * Hands a tap straight to the reader's finishReading; this listener adds no check or state of its
 * own.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** Leaves the reader for the bookshelf it was opened from. */
class ToBookshelfClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    ToBookshelfClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishReading();
    }
}

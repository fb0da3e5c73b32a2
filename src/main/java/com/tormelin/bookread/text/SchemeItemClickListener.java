/*
 * Passes the tapped grid position to the reader's scheme handler with false as its first argument;
 * the position is the adapter index of the tapped cell.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.AdapterView;

/** A colour scheme picked in the scheme grid. */
class SchemeItemClickListener implements AdapterView.OnItemClickListener {
    final TextViewerActivity activity;

    SchemeItemClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onSchemeClick(false, position);
    }
}

/*
 * Sends the long-pressed grid position to the same reader call that a tap uses.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.AdapterView;

/** A long press in the scheme grid chooses the scheme as a tap does. */
class SchemeItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final TextViewerActivity activity;

    SchemeItemLongClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onSchemeClick(false, position);
        // True consumes the long press, so the grid does not also report it as an item click.
        return true;
    }
}

/*
 * Only Map items are handled: their "item_text" value is made a string and passed to
 * onBottomMenuClick. Items of any other type are ignored. A map without that key passes the string
 * "null", as String.valueOf gives for a null object.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/** An item of the bottom menu, told to the reader by its label. */
class BottomMenuItemClickListener implements AdapterView.OnItemClickListener {
    final TextViewerActivity activity;

    BottomMenuItemClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Map) {
            activity.onBottomMenuClick(String.valueOf(((Map<?, ?>) item).get("item_text")));
        }
    }
}

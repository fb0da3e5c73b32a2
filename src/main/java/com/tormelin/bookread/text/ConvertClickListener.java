/*
 * Flips the process-wide convertText flag, then asks the activity to redraw with the new value.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.GlobalFlags;

/** Shows the book's text in the other script (simplified or traditional characters), or back. */
class ConvertClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    ConvertClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag is static, so the change holds for every later reader screen too, until it is
        // flipped again.
        GlobalFlags.convertText = !GlobalFlags.convertText;
        // Without this refresh the flag would change while the page on screen kept the old script.
        activity.refreshDisplaySettings();
    }
}

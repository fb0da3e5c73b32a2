/*
 * Passes +1 to ViewerHelper.changeFontSize; the step, any limit and the redraw are all handled
 * there.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** Makes the text one step larger. */
class FontAddClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    FontAddClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ViewerHelper.changeFontSize(activity, 1);
    }
}

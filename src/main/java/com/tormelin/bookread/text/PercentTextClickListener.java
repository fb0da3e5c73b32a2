/*
 * Hides the tapped percentage view.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** The percentage under the menu: a tap hides it until the position changes again. */
class PercentTextClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    PercentTextClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // GONE also removes the view from the layout, not only from sight.
        v.setVisibility(View.GONE);
    }
}

/*
 * Passes battery updates from the text panel to the status banner and the status panel, redrawing
 * each one that exists.
 */
package com.tormelin.bookread.text;

import com.tormelin.bookread.text.textpanel.TextPanelController;

/** The battery or the clock changed: the status line and banner show it. */
class ViewerPageDrawCallback implements TextPanelController.PageDrawCallback {
    final TextViewerActivity activity;

    ViewerPageDrawCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusChanged(float battery) {
        if (activity.stateBanner != null) {
            activity.stateBanner.setBattery(battery);
            // The banner only shows the new level once it is invalidated and redrawn.
            activity.stateBanner.invalidate();
        }
        if (activity.statePanel != null) {
            // The status panel receives no value here; it is only asked to redraw.
            activity.statePanel.invalidate();
        }
    }
}

/*
 * Both the selection marks and the page mode follow the tapped button's index in the reader's
 * array.
 */
package com.tormelin.bookread.text;

import android.view.View;

/**
 * The four page-turn buttons (curl, slide, scroll, none): the one tapped is marked, and a mode
 * other than the one in use is applied.
 */
class TurnModeClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    TurnModeClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int index = -1;
        // Every button is marked or unmarked here, so only the tapped one stays selected; a view
        // not in the array unselects them all and applies nothing.
        for (int i = 0; i < activity.pageTurnButtons.length; i++) {
            boolean tapped = activity.pageTurnButtons[i] == v;
            activity.pageTurnButtons[i].setSelected(tapped);
            if (tapped) {
                index = i;
            }
        }
        // The array index is compared with the turn type, so the array order must follow the
        // turn-type numbers: tapping index 2 while type 2 is in use only updates the marks.
        if (index >= 0 && index != activity.settingContent.getTurnType()) {
            activity.applyPageMode(index);
        }
    }
}

/*
 * Opens the reader's setting panel on a tap; nothing is read from the tapped view, and any open
 * state is left to showSettingPanel.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** Opens the setting panel (colours, brightness, font size, page turning). */
class SettingClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    SettingClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showSettingPanel();
    }
}

/*
 * Listens to the style manager and redraws the reader's page through its display-settings refresh,
 * the same path that SettingHandler takes when a setting changes.
 */
package com.tormelin.bookread.text;

import com.tormelin.zone.style.StyleManager;

/** The app's style changed: the page is drawn again in it. */
class StyleCallback implements StyleManager.StyleListener {
    final TextViewerActivity activity;

    StyleCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStyleChanged() {
        activity.refreshDisplaySettings();
    }
}

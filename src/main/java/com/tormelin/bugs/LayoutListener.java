/*
 * A global-layout listener that gives each layout pass to the workaround's
 * possiblyResizeChildOfContent. It passes the workaround's stored status-bar and screen heights
 * and the display width.
 */
package com.tormelin.bugs;

import android.content.res.Resources;
import android.view.ViewTreeObserver;

/**
 * On each layout pass, lets the workaround fit the content to the part of the window that the
 * soft keyboard leaves, with the status bar's height on top.
 */
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AndroidBug5497Workaround owner;

    LayoutListener(AndroidBug5497Workaround owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        // The heights come from the workaround's fields at each pass. The width comes from the
        // system display metrics, not from this window.
        owner.possiblyResizeChildOfContent(owner.sysStatueBarHeight, owner.screenHeight,
                Resources.getSystem().getDisplayMetrics().widthPixels);
    }
}

/*
 * Starts the scrolling strip once its icon has been laid out, by calling the strip's update with
 * no data.
 */
package com.tormelin.zone.style.view.form;

import android.view.ViewTreeObserver;

/**
 * The sideways-scrolling strip's icon has its size: the strip starts scrolling now, once.
 */
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final StyleLinearScrollingFormView view;

    LayoutListener(StyleLinearScrollingFormView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first, so the later layout passes that scrolling causes do
        // not start the strip again.
        view.iconView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        view.onUpdateData(null, null);
    }
}

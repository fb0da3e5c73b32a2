/*
 * Forwards a book row's press changes to the form view's item-state listener when one is set.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

import com.tormelin.common.view.OnPressListener;

/**
 * A book row was pressed or let go: the form's item-state listener is told.
 */
class ItemPressedListener implements OnPressListener {
    final StyleWinMixFormView view;

    ItemPressedListener(StyleWinMixFormView view) {
        this.view = view;
    }

    @Override
    public void onPressChanged(View row, boolean pressed) {
        // The listener field is read on every press, so a listener set after this object was built
        // still hears later presses; with none set, presses are dropped.
        if (view.onItemStateChangedListener != null) {
            view.onItemStateChangedListener.onItemStateChanged(row, pressed);
        }
    }
}

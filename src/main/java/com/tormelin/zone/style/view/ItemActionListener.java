/*
 * Forwards each click to the form it was built with, passing the tapped view to performItemAction,
 * so one listener can serve all of a form's items.
 */
package com.tormelin.zone.style.view;

import android.view.View;

/**
 * A tap on a form's item: the form opens the item's link.
 */
class ItemActionListener implements View.OnClickListener {
    private final FormView form;

    ItemActionListener(FormView form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        form.performItemAction(v);
    }
}

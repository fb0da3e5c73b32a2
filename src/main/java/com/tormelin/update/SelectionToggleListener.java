/*
 * Click handler that only flips the clicked view's selected state, without notifying anything
 * else.
 */
package com.tormelin.update;

import android.view.View;

class SelectionToggleListener implements View.OnClickListener {

    final UpdateManager owner;

    SelectionToggleListener(UpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        view.setSelected(view.isSelected() ^ true);
    }
}

/*
 * Click handler that flips the clicked view's selected state and passes the new value to
 * UpdateOptions.onSelectionChanged; XOR with true negates the flag.
 */
package com.tormelin.update;

import android.view.View;

class SelectionCallbackListener implements View.OnClickListener {

    final UpdateManager owner;

    SelectionCallbackListener(UpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        boolean selected = view.isSelected() ^ true;
        view.setSelected(selected);
        UpdateOptions.onSelectionChanged(selected);
    }
}

/*
 * A click clears the marks on every button, then finds the clicked view in amountButtons and takes
 * the amountOptions entry at the same index as the multiplier. Any typed amount is then emptied
 * and the total is worked out again.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** One of the reward popup's amount buttons (1, 5, 10): it is marked and becomes the amount. */
class AmountClickListener implements View.OnClickListener {
    final ReadRewardPopup.RewardViewHolder views;

    AmountClickListener(ReadRewardPopup.RewardViewHolder views) {
        this.views = views;
    }

    @Override
    public void onClick(View v) {
        // Clearing first leaves only the clicked button marked. A view that is not in the array
        // leaves no button marked and the multiplier unchanged.
        views.clearSelection();
        for (int i = 0; i < views.amountButtons.length; i++) {
            if (views.amountButtons[i] == v) {
                v.setSelected(true);
                views.multiplier = views.amountOptions[i];
            }
        }
        if (views.randomEdit.length() > 0) {
            // Emptying the field fires AmountTextWatcher. It returns early on empty text, so the
            // button's multiplier stands.
            views.randomEdit.setText("");
        }
        views.refreshTotal();
    }
}

/*
 * When the amount field loses focus while empty, a click is performed on the first amount button,
 * whose AmountClickListener marks it and sets its amount.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** Leaving the amount field empty brings back the first amount button. */
class AmountFocusListener implements View.OnFocusChangeListener {
    final ReadRewardPopup.RewardViewHolder views;

    AmountFocusListener(ReadRewardPopup.RewardViewHolder views) {
        this.views = views;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && views.randomEdit.length() == 0) {
            views.amountButtons[0].performClick();
        }
    }
}

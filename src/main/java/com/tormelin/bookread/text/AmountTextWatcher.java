/*
 * After each edit, non-empty text is parsed as the multiplier, the button marks are cleared, and
 * the total is refreshed. Empty text changes nothing. That is why emptying the field from
 * AmountClickListener keeps the button's amount.
 */
package com.tormelin.bookread.text;

import android.text.Editable;
import android.text.TextWatcher;

/** An amount typed in the reward popup replaces the one of the buttons. */
class AmountTextWatcher implements TextWatcher {
    final ReadRewardPopup.RewardViewHolder views;

    AmountTextWatcher(ReadRewardPopup.RewardViewHolder views) {
        this.views = views;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            return;
        }
        // Text that is not a whole int, such as "1.5" or "99999999999", sets the multiplier to 0
        // instead of throwing.
        try {
            views.multiplier = Integer.parseInt(s.toString());
        } catch (NumberFormatException e) {
            views.multiplier = 0;
        }
        views.clearSelection();
        views.refreshTotal();
    }
}

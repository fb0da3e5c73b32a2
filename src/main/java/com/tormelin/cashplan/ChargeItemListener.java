/*
 * Opens the coin top-up through the action dispatcher whenever a charge item is clicked, whichever
 * view was tapped.
 */
package com.tormelin.cashplan;

import android.view.View;

import com.tormelin.cashplan.adapter.ChargeAdapter;
import com.tormelin.zone.ndaction.ActionDispatcher;

/**
 * The coin shortcut of the profit screen: it opens the coin top-up.
 */
class ChargeItemListener implements ChargeAdapter.ChargeClickListener {
    final CashProfitActivity activity;

    ChargeItemListener(CashProfitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v) {
        ActionDispatcher.from(activity).openRecharge();
    }
}

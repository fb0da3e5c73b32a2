/*
 * Opens the full profit ranking screen when any top-earner row is tapped.
 */
package com.tormelin.cashplan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tormelin.cashplan.CashProfitRankActivity;

/**
 * A tap on one of the top earners opens the whole profit ranking.
 */
class ProfitClickListener implements View.OnClickListener {
    final ProfitAdapter adapter;

    ProfitClickListener(ProfitAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The context comes from the tapped view, so the ranking opens from whatever screen holds
        // the row.
        Context context = v.getContext();
        context.startActivity(new Intent(context, CashProfitRankActivity.class));
    }
}

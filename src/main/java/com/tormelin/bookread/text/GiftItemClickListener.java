/*
 * Moves the adapter's selection to the tapped cell, then has the view holder work out the total
 * again.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.AdapterView;

/** A gift picked in the reward popup: it is marked and the total is worked out again. */
class GiftItemClickListener implements AdapterView.OnItemClickListener {
    final ReadRewardPopup.RewardViewHolder views;

    GiftItemClickListener(ReadRewardPopup.RewardViewHolder views) {
        this.views = views;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection changes before the total is redone; the adapter redraws the grid by
        // itself.
        views.adapter.setSelectedPosition(position);
        views.refreshTotal();
    }
}

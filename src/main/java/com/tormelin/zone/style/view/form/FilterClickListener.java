/*
 * Drops a search filter when its chip is tapped, then asks the mix form to lay out again.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

import com.tormelin.netprotocol.NdSearchFilterData.SearchFilterInfo;

/**
 * A tap on a chosen search filter's chip: the filter is dropped and the results pulled again.
 */
class FilterClickListener implements View.OnClickListener {
    final StyleWinMixFormView view;

    FilterClickListener(StyleWinMixFormView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Only views tagged with a SearchFilterInfo act; the filter is unmarked and its chip
        // hidden before refreshLayout runs.
        if (v.getTag() instanceof SearchFilterInfo) {
            ((SearchFilterInfo) v.getTag()).isSelected = false;
            v.setVisibility(View.GONE);
            view.refreshLayout();
        }
    }
}

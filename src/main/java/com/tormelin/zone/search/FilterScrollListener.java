/*
 * Pull-to-refresh listener for the filter list that ignores finish and scroll events and asks the
 * activity to load data with argument 1 on refresh.
 */
package com.tormelin.zone.search;

import com.tormelin.common.view.RefreshListLayout;

class FilterScrollListener implements RefreshListLayout.OnRefreshListener {
	final SearchFilterActivity activity;

	FilterScrollListener(SearchFilterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onRefreshFinish() {
		// do nothing
	}

	@Override
	public void onScrollChanged(int l) {
		// do nothing
	}

	@Override
	public void onRefresh() {
		activity.loadData(1);
	}
}

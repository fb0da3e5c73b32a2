/*
 * When a refresh starts, turns off the list layout's refreshing indicator and makes the layout
 * visible if it exists, then asks the activity to load data with argument 0.
 */
package com.tormelin.zone.search;

import android.view.View;

import com.tormelin.common.view.RefreshDispatcher;

class FilterRefreshListener implements RefreshDispatcher.Callback {
	final SearchFilterActivity activity;

	FilterRefreshListener(SearchFilterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefreshStart() {
		if (activity.refreshListLayout != null) {
			activity.refreshListLayout.setRefreshing(false);
			activity.refreshListLayout.setVisibility(View.VISIBLE);
		}
		activity.loadData(0);
	}
}

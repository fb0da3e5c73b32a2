/*
 * Click handler on a group header's status text that flips the adapter's expand state.
 */
package com.tormelin.zone.search;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {
	final SearchAdapter adapter;

	ExpandClickListener(SearchAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.toggleExpand();
	}
}

/*
 * Routes clicks on the filter screen's back, reset and confirm buttons to the matching activity
 * method by view id; other ids are ignored.
 */
package com.tormelin.zone.search;

import android.view.View;

import com.jiasoft.novelking.R;

class FilterClickListener implements View.OnClickListener {
	final SearchFilterActivity activity;

	FilterClickListener(SearchFilterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			activity.goBack();
			break;
		case R.id.btn_reset:
			activity.resetFilter();
			break;
		case R.id.btn_confirm:
			activity.confirmFilter();
			break;
		}
	}
}

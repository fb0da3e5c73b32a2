/*
 * List adapter that shows each search filter in a SearchFilterLayout row, reusing the recycled
 * view only when it already is one.
 */
package com.tormelin.zone.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tormelin.netprotocol.NdSearchFilterData;
import com.tormelin.zone.search.view.SearchFilterLayout;

import java.util.ArrayList;

public class FilterAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<NdSearchFilterData.SearchFilter> filters;

	public FilterAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Only stores the list; the list view redraws after notifyDataSetChanged is called.
	 */
	public void setFilters(ArrayList<NdSearchFilterData.SearchFilter> data) {
		this.filters = data;
	}

	@Override
	public int getCount() {
		// A null filter list counts as empty, so the list shows no rows before setFilters.
		return filters != null ? filters.size() : 0;
	}

	@Override
	public Object getItem(int location) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SearchFilterLayout itemLayout;
		if (convertView == null || !(convertView instanceof SearchFilterLayout)) {
			itemLayout = new SearchFilterLayout(context);
		} else {
			itemLayout = (SearchFilterLayout) convertView;
		}

		itemLayout.setSearchFilter(filters.get(position));
		return itemLayout;
	}

}

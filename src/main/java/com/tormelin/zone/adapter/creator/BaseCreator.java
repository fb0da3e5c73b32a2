/*
 * Base for item creators. It keeps a list of ViewBinder callbacks that bindAll runs in insertion
 * order against one view. It also keeps a per-position store of extra objects, written by
 * updateItem and read by getObject, plus the key, list view and current position that callers set.
 * typeMap is private and no code here adds entries to it, so getBinderClass returns null for every
 * key.
 */
package com.tormelin.zone.adapter.creator;

import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseCreator<T> implements ItemCreator<T> {

	protected static final boolean DEBUG = false;
	protected ArrayList<ViewBinder> items;
	protected String title;
	private SparseArray<Object> map;

	private HashMap<String, Class<ViewBinder>> typeMap;
	protected int currentPosition;
	protected ListView listView;

	public BaseCreator() {
		items = new ArrayList<ItemCreator.ViewBinder>();

		map = new SparseArray<Object>();
		typeMap = new HashMap<String, Class<ViewBinder>>();
		init();
	}

	private void init() {
	}

	@Override
	public Class<ViewBinder> getBinderClass(String key) {
		return typeMap.get(key);
	}

	@Override
	public void setBindListener(ViewBinder binder) {
		if (binder != null) {
			// Null binders are dropped, so bindAll never calls bind on null. A binder added twice
			// is kept twice and runs once per add.
			items.add(binder);
		}
	}

	protected void bindAll(View view, Object value) {
		for (ViewBinder binder : items) {
			binder.bind(view, value);
		}
	}

	@Override
	public void updateItem(int pos, Object extra) {
		// SparseArray.put replaces any earlier value at the same position. getObject returns null
		// for a position that was never updated.
		map.put(pos, extra);
	}

	protected Object getObject(int pos) {
		return map.get(pos);
	}

	@Override
	public void setKey(String key) {
		title = key;
	}

	@Override
	public void setListView(ListView t) {
		this.listView = t;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

}

package com.tormelin.common.widget.PagedView;

import android.widget.BaseAdapter;

/**
 * The pages of a PagedView: getView builds the page at a position.
 */
public abstract class PagedViewAdapter extends BaseAdapter {
}

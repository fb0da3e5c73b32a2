/*
 * Renders the shelf default cover with the book's name on a worker thread, for books that have no
 * local bitmap and no cover URL.
 */
package com.tormelin.zone.search;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.tormelin.bookshelf.BookShelfManager.BookShelfItem;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.jiasoft.novelking.R;

class DefaultCoverTask extends AsyncTask<Void, Void, Drawable> {
	final SearchAdapter adapter;
	private final StyleBookCoverView view;
	private final BookShelfItem bookItem;

	DefaultCoverTask(SearchAdapter adapter, StyleBookCoverView view,
			BookShelfItem bookItem) {
		this.adapter = adapter;
		this.view = view;
		this.bookItem = bookItem;
	}

	@Override
	protected Drawable doInBackground(Void... params) {
		return adapter.createCoverDrawable(
				R.drawable.shelf_default_cover, view, bookItem.bookName);
	}

	@Override
	protected void onPostExecute(Drawable result) {
		view.setBookCover(result);
		// Tag is the resource id followed by the book name, matching the string bindCover checks
		// before it starts this task again.
		view.setTag(String
				.valueOf(R.drawable.shelf_default_cover)
				+ bookItem.bookName);
	}
}

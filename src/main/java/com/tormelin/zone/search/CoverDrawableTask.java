/*
 * Draws a book's default cover with its name printed on it off the UI thread, for a cover view
 * that bindCover picked when the shelf item has coverType 2 and a built-in cover index.
 */
package com.tormelin.zone.search;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.tormelin.bookshelf.BookShelfManager.BookShelfItem;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.jiasoft.novelking.R;

class CoverDrawableTask extends AsyncTask<Void, Void, Drawable> {
	final SearchAdapter adapter;
	private final BookShelfItem bookItem;
	private final StyleBookCoverView coverView;

	CoverDrawableTask(SearchAdapter adapter, BookShelfItem bookItem, StyleBookCoverView coverView) {
		this.adapter = adapter;
		this.bookItem = bookItem;
		this.coverView = coverView;
	}

	@Override
	protected Drawable doInBackground(Void... params) {
		int cover = 0;
		// Index 0 selects shelf_default_cover.
		switch (bookItem.defaultCoverIndex) {
		case 0:
			cover = R.drawable.shelf_default_cover;
			break;
		}
		return adapter.createCoverDrawable(cover, coverView, bookItem.bookName);
	}

	@Override
	protected void onPostExecute(Drawable result) {
		coverView
				.setBookCover(result);
		// The tag is the index followed by the book name, the same string bindCover compares so it
		// can skip reloading a cover already drawn; keep both in step.
		coverView
				.setTag(String.valueOf(bookItem.defaultCoverIndex) + bookItem.bookName);
	}
}

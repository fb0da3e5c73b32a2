/*
 * Fetches a book's custom cover drawable from CoverManager on a worker thread and puts it on the
 * cover view on the UI thread.
 */
package com.tormelin.zone.search;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.tormelin.bookshelf.BookShelfManager.BookShelfItem;
import com.tormelin.bookshelf.CoverManager;
import com.tormelin.zone.style.view.StyleBookCoverView;

class CoverUrlTask extends AsyncTask<Void, Void, Drawable> {

	final SearchAdapter adapter;
	private final BookShelfItem bookItem;
	private final StyleBookCoverView coverView;

	CoverUrlTask(SearchAdapter adapter, BookShelfItem item,
			StyleBookCoverView coverView) {
		this.adapter = adapter;
		this.bookItem = item;
		this.coverView = coverView;
	}

	@Override
	protected Drawable doInBackground(Void... params) {
		return CoverManager.getInstance().getCoverDrawable(
				bookItem.customCover);
	}

	@Override
	protected void onPostExecute(Drawable result) {
		coverView.setBookCover(result);
		// Tagging with the customCover value lets bindCover skip starting another task when the
		// view already shows this cover.
		coverView.setTag(bookItem.customCover);
	}
}

/*
 * Click handler for a book row's button that marks the book read in the shelf when it qualifies,
 * then opens its file through the adapter's historyManager.
 */
package com.tormelin.zone.search;

import android.view.View;

import com.tormelin.bookshelf.BookShelfManager.BookShelfItem;

import java.io.File;

class AddRecordClickListener implements View.OnClickListener {
	final SearchAdapter adapter;
	private final BookShelfItem bookItem;

	AddRecordClickListener(SearchAdapter adapter,
			BookShelfItem bookItem) {
		this.adapter = adapter;
		this.bookItem = bookItem;
	}

	@Override
	public void onClick(View v) {
		adapter.markRead(bookItem);
		adapter.historyManager.open(new File(bookItem.path));
	}
}

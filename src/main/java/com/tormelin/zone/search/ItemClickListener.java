/*
 * Click handler that runs the action string it was built with, after saving a book record when a
 * book item is present.
 */
package com.tormelin.zone.search;

import android.view.View;

import com.tormelin.bookshelf.BookShelfManager.BookShelfItem;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.ActionParser;

class ItemClickListener implements View.OnClickListener {
	final SearchAdapter adapter;
	private final String keyword;
	private final BookShelfItem bookItem;

	ItemClickListener(SearchAdapter adapter, String keyword,
			BookShelfItem bookItem) {
		this.adapter = adapter;
		this.keyword = keyword;
		this.bookItem = bookItem;
	}

	@Override
	public void onClick(View v) {
		// Does nothing at all when the adapter has no activity.
		if (adapter.activity != null) {
			// A readuserdo action is dispatched with a ReadUserDoCallback; anything else,
			// including a null parse result, goes through the activity's general dispatcher.
			ActionParser.ActionUrl actionUrl = ActionParser.ActionUrl.parse(keyword);

			if (bookItem != null) {
				adapter.saveRecord(bookItem.bookId, bookItem.recordName);
			}

			if (actionUrl != null
					&& "readuserdo".equals(actionUrl.getActionName())) {
				ActionDispatcher.dispatch(
						adapter.activity, keyword, "", null,
						new ReadUserDoCallback(this));
			} else {
				ActionDispatcher.from(adapter.activity).dispatch(
						null, keyword, null, null, true);
			}
		}
	}
}

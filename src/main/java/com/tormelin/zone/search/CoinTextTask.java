/*
 * Builds styled text for a strike-text view on a worker thread, using the adapter's activity and
 * drawable pullover with the book_list_coin dimension as the size, then sets the text on the view
 * and shows it on the UI thread.
 */
package com.tormelin.zone.search;

import android.os.AsyncTask;
import android.view.View;

import com.tormelin.common.view.StriketTextView;
import com.tormelin.zone.style.StyleHelper;
import com.jiasoft.novelking.R;

class CoinTextTask extends AsyncTask<Void, Void, CharSequence> {
	final SearchAdapter adapter;
	private final String keyword;
	private final StriketTextView view;

	CoinTextTask(SearchAdapter adapter, String keyword, StriketTextView view) {
		this.adapter = adapter;
		this.keyword = keyword;
		this.view = view;
	}

	@Override
	protected CharSequence doInBackground(Void... params) {
		return StyleHelper.parseStyledText(adapter.activity, keyword,
				adapter.drawablePullover, (int) view
						.getResources().getDimension(
								R.dimen.book_list_coin));
	}

	@Override
	protected void onPostExecute(CharSequence result) {
		view.setText(result);
		view.setVisibility(View.VISIBLE);
	}
}

/*
 * Forwards only scroll-state changes; scroll positions go unused.
 */
package com.tormelin.friend;

import android.widget.AbsListView;

/**
 * Tells the shown list's adapter the list's scroll state.
 */
class FriendScrollListener implements AbsListView.OnScrollListener {
	final FriendsActivity activity;

	FriendScrollListener(FriendsActivity activity) {
		this.activity = activity;
	}

	/**
	 * The list's own adapter must be a FriendsActivity.FriendListAdapter, or the cast throws
	 * ClassCastException.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		((FriendsActivity.FriendListAdapter) view.getAdapter()).setState(scrollState);
	}

	/**
	 * Positions are not needed, so this does nothing.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}

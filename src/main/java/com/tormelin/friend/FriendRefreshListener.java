/*
 * Keeps the activity it was built with and calls its refreshCurrent on every pull-down, ignoring
 * which group was pulled.
 */
package com.tormelin.friend;

import com.tormelin.common.view.RefreshGroup;

/**
 * Pulling a list down loads the shown tab again.
 */
class FriendRefreshListener implements RefreshGroup.OnHeaderViewRefreshListener {
	final FriendsActivity activity;

	FriendRefreshListener(FriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHeaderViewRefresh(RefreshGroup group) {
		activity.refreshCurrent();
	}
}

/*
 * Passes the tab position unchanged to setTagMode, so the tabs' order must match the mode numbers.
 */
package com.tormelin.friend;

import com.tormelin.common.view.TabGroup;

/**
 * The tab index is the list mode: 0 following (MODE_INTEREST), 1 fans (MODE_FANS).
 */
class FriendTabChangeListener extends TabGroup.TabChangeListener {
	final FriendsActivity activity;

	FriendTabChangeListener(FriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(TabGroup tab, int position) {
		activity.setTagMode(position);
	}
}

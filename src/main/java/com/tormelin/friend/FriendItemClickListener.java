/*
 * Opens a clicked friend: after the AppUtils.canClick check on the list, the row's FriendInfo
 * comes from the list's FriendListAdapter, and its actionUrl and img go to
 * ActionDispatcher.dispatch.
 */
package com.tormelin.friend;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.AppUtils;
import com.tormelin.zone.ndaction.ActionDispatcher;

class FriendItemClickListener implements AdapterView.OnItemClickListener {
	final FriendsActivity activity;

	FriendItemClickListener(FriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!AppUtils.canClick(parent.hashCode(), 1000)) {
			return;
		}
		ProtocolData.FriendInfo info = (ProtocolData.FriendInfo) ((FriendsActivity.FriendListAdapter) parent
				.getAdapter()).getItem(position);
		ActionDispatcher.dispatch(activity, info.actionUrl, info.img, null, null);
	}
}

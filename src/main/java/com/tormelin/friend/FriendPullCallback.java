/*
 * Writes one friend-list pull into the list, adapter and RefreshGroup of the tab that asked for
 * it. onPulled casts the result to Response_40022, and handleResponse replaces the list contents,
 * notifies the adapter and clears hasNewFans for the fans group. onError logs the code and ends
 * the refresh animation.
 */
package com.tormelin.friend;

import android.util.Log;
import android.widget.BaseAdapter;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.netprotocol.ProtocolData;

import java.util.List;

class FriendPullCallback implements DataPullListener {
	final FriendsActivity activity;

	private final RefreshGroup group;

	private final List list;

	private final BaseAdapter adapter;

	FriendPullCallback(FriendsActivity activity, RefreshGroup group, List list,
			BaseAdapter adapter) {
		this.activity = activity;
		this.group = group;
		this.list = list;
		this.adapter = adapter;
	}

	@Override
	public void onPulled(int errorCode, Object result, DataPullTask.RequestContext params) {
		handleResponse(errorCode, (ProtocolData.Response_40022) result, params);
	}

	public void handleResponse(int errorCode, ProtocolData.Response_40022 response,
			DataPullTask.RequestContext executeSate) {
		// Any missing piece, including a fansRefresh not set yet, stops here before finishRefresh,
		// leaving the list unchanged.
		if (response == null || group == null || list == null
				|| adapter == null || activity.fansRefresh == null) {
			return;
		}

		group.finishRefresh();
		// Cleared and then refilled, so a response with null frients leaves the list empty.
		list.clear();
		if (response.frients != null) {
			list.addAll(response.frients);
		}
		adapter.notifyDataSetChanged();

		// 粉丝列表刷新后清除新粉丝标记
		if (group.hashCode() == activity.fansRefresh.hashCode()) {
			activity.hasNewFans = false;
		}
	}

	@Override
	public void onError(int pullCode, int errorCode, DataPullTask.RequestContext executeSate) {
		// Errors are logged and the refresh header is finished.
		Log.e("FriendsActivity", "pullNdData 40022 errorCode:" + errorCode);
		if (group != null) {
			group.finishRefresh();
		}
	}
}

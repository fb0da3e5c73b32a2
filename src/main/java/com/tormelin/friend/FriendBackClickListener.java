/*
 * Finishes FriendsActivity when its title-bar back button is clicked, which returns the hasNewFans
 * result; clicks are dropped when AppUtils.canClick refuses the view's hash code with 1000.
 */
package com.tormelin.friend;

import android.view.View;

import com.tormelin.storage.AppUtils;
import com.jiasoft.novelking.R;

class FriendBackClickListener implements View.OnClickListener {
	final FriendsActivity activity;

	FriendBackClickListener(FriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!AppUtils.canClick(v.hashCode(), 1000)) {
			return;
		}
		switch (v.getId()) {
		case R.id.common_back:
			activity.finish();
			break;
		}
	}
}

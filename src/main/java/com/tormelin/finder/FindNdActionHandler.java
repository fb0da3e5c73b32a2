/*
 * Passes reload requests to FindActivity: a message whose what is 3101 calls reloadPage; all
 * others are ignored.
 */
package com.tormelin.finder;

import android.os.Message;

import com.tormelin.zone.ndaction.NdActionHandler;

class FindNdActionHandler extends NdActionHandler {
	final FindActivity activity;

	FindNdActionHandler(FindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 3101) {
			activity.reloadPage();
		}
	}
}

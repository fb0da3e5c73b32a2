/*
 * Callback for comment replies (refresh true) and outer comments (refresh false). On success it
 * refreshes the adapter's style layout only when the flag is true. It ignores the response body
 * and failures.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class StyleRefreshCallback implements ReaduserdoNdAction.ActionCallback {

	final ItemActionCreator owner;

	private final boolean refresh;

	StyleRefreshCallback(ItemActionCreator owner, boolean refresh) {
		this.owner = owner;
		this.refresh = refresh;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
		if (refresh) {
			owner.adapter.styleLayout.refresh(true, true);
		}

	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response) {
		// nothing

	}
}

/*
 * Callback for OUTER_UP actions. On success it refreshes the adapter's style layout only if the
 * flag given at construction is true. It ignores the response content and failures.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class LayoutRefreshCallback implements ReaduserdoNdAction.ActionCallback {

	final ItemActionCreator owner;

	private final boolean refresh;

	LayoutRefreshCallback(ItemActionCreator owner, boolean refresh) {
		this.owner = owner;
		this.refresh = refresh;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
		// The flag is the up-vote state read when the request was sent, not at reply time.
		if (refresh) {

			owner.adapter.styleLayout.refresh(true, true);

		}

	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response) {
		// nothing

	}
}

/*
 * Callback passed with readuserdo actions from ItemClickListener; it keeps the listener that
 * created it, and its success and failure handlers leave the response unused.
 */
package com.tormelin.zone.search;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction.ActionCallback;

class ReadUserDoCallback implements
		ActionCallback {
	final ItemClickListener clickListener;

	ReadUserDoCallback(ItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onReadUserDoSuccess(
			ProtocolData.Response_7001 response) {
	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response) {
	}
}

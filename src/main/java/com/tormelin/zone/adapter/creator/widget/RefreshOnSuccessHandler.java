/*
 * On success, and only when built with flag true, refreshes the owner's style layout with both
 * refresh arguments true. Failures and a false flag do nothing.
 */
package com.tormelin.zone.adapter.creator.widget;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction.ActionCallback;

class RefreshOnSuccessHandler implements ActionCallback {
	final MockTabBaseFormView owner;
	private final boolean flag;

	RefreshOnSuccessHandler(MockTabBaseFormView mockTabBaseFormView, boolean flag) {
		this.owner = mockTabBaseFormView;
		this.flag = flag;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response_7001) {
		if (this.flag) {
			this.owner.getStyleLayout().refresh(true, true);
		}
	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response_7001) {
	}
}

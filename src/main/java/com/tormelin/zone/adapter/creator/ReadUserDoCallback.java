/*
 * Callback for the readuserdo action that MixSpecialTagClickListener starts. Success does nothing,
 * and failure calls init on the creator, reached through the parent listener.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class ReadUserDoCallback implements ReaduserdoNdAction.ActionCallback {
	final MixSpecialTagClickListener parent;

	ReadUserDoCallback(MixSpecialTagClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 res) {

	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 res) {
		parent.creator.init();
	}
}

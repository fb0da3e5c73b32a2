/*
 * Updates a count label once an action request succeeds. ItemActionCreator builds this callback
 * for chapter, batch and comment-content actions and passes in the label. The dispatcher then
 * calls it back with the server response.
 */
package com.tormelin.zone.adapter.creator;

import android.text.TextUtils;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ViewUtils;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class ActionCountCallback implements ReaduserdoNdAction.ActionCallback {
	
	final ItemActionCreator owner;
	
	private final TextView countView;

    ActionCountCallback(ItemActionCreator owner, TextView countView) {
		this.owner = owner;
		this.countView = countView;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {

		// A null response or label leaves the text unchanged. Failures are ignored, so the old
		// count stays on screen.
		if (response != null && countView != null) {

			String actionString = response.actionNewCountString;

			// Counts of zero or below are ignored, and a non-numeric count is
			// ignored as well.
			if (!TextUtils.isEmpty(actionString) && ViewUtils.BoolUtil.toInt(actionString) > 0) {
				countView.setText(response.actionNewCountString);
			}

		}

	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response) {
		// nothing
	}
}

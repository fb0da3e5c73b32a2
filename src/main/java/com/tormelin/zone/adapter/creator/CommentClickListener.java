/*
 * Handles taps on a comment row's caption button, whose tag bindCaption sets to the row's
 * FormChild: it records the selected tab's comment type on the row's creator, then dispatches that
 * tab's button action.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.ndaction.ActionDispatcher;

class CommentClickListener implements View.OnClickListener {
	final CommentTabFormCreator creator;

	CommentClickListener(CommentTabFormCreator commentTabFormCreator) {
		this.creator = commentTabFormCreator;
	}

	@Override
	public void onClick(View v) {
		FormChild data = (FormChild) v.getTag();
		ProtocolData.PortalForm form = creator.getForm(data);
		String oldResType = String.valueOf(data.getStyleInt("data_old_panda_restype", 0));
		data.creator.status = form.commentType;
		// The view's context must be an Activity, or this cast throws ClassCastException.
		ActionDispatcher.dispatch((Activity) v.getContext(), form.tabButtonAction, oldResType, null,
				data.creator);
	}
}

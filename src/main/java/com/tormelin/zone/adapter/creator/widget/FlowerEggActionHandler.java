/*
 * Handles the server reply to a vote action on an item. A result state of 10003 opens the login
 * screen. A reply with actionNewStatus 1 refreshes the vote display through bindVoteCount. It then
 * dispatches a command keyed by the comment id and carrying the action id, both parsed from the
 * item's href. Failures are ignored.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tormelin.common.CommandDispatcher;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.ReaduserdoNdAction.ActionCallback;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import java.util.Map;

class FlowerEggActionHandler implements ActionCallback {
	final MockTabBaseFormView owner;
	private final View rootView;
	private final TextView textView;
	private final Context context;
	private final boolean firstFlag;
	private final PortalItem_Style7 style;
	private final View bottomView;
	private final boolean secondFlag;

	FlowerEggActionHandler(MockTabBaseFormView mockTabBaseFormView, Context context, TextView textView, View rootView, View bottomView, boolean firstFlag, boolean secondFlag, PortalItem_Style7 style) {
		this.owner = mockTabBaseFormView;
		this.context = context;
		this.textView = textView;
		this.rootView = rootView;
		this.bottomView = bottomView;
		this.firstFlag = firstFlag;
		this.secondFlag = secondFlag;
		this.style = style;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response_7001) {
		if (response_7001.resultState == 10003) {
			this.context.startActivity(new Intent(this.context, UserLoginActivity.class));
			return;
		}
		// Nothing is updated or dispatched unless the reply reports new status 1 and a text view
		// was supplied.
		if (response_7001 == null || response_7001.actionNewStatus != 1 || this.textView == null) {
			return;
		}
		this.owner.bindVoteCount(this.rootView, this.bottomView, this.textView, this.firstFlag, this.secondFlag, this.style, response_7001.actionNewCountString);
		Map split_parameters = NetWriter.splitParameters(this.style.href);
		String actionId = (String) split_parameters.get("actionid");
		Bundle bundle = new Bundle();
		String commentId = (String) split_parameters.get("commentid");
		// The commentid parameter has extra text after a comma and only the part before it is
		// kept, so "12,3" gives "12". That string is both the dispatch key and the command_id
		// extra.
		commentId = commentId.substring(0, commentId.indexOf(","));
		bundle.putString("command_id", commentId);
		bundle.putString("key_action_id", actionId);
		CommandDispatcher.getInstance().dispatch(commentId, bundle);
	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response_7001) {
	}
}

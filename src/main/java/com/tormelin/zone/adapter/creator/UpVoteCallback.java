/*
 * Handles the reply to a like or unlike request. A result state of 10003 opens the login screen
 * and stops there. Otherwise, status 1 flips the on-screen vote through updateUpVoteState. It then
 * sends the comment's current action id through CommandDispatcher, so listeners for that comment
 * can follow the change.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tormelin.common.CommandDispatcher;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import java.util.Map;

class UpVoteCallback implements ReaduserdoNdAction.ActionCallback {

	final ItemActionCreator owner;

	private final Context context;

	private final TextView textView;

	private final View button;

	private final View container;

	private final boolean animate;

	private final boolean upVoted;

	private final ProtocolData.PortalItem_Style7 style;

	UpVoteCallback(ItemActionCreator owner, Context context, TextView textView, View button, View container, boolean animate, boolean upVoted, ProtocolData.PortalItem_Style7 style) {
		this.owner = owner;
		this.context = context;
		this.textView = textView;
		this.button = button;
		this.container = container;
		this.animate = animate;
		this.upVoted = upVoted;
		this.style = style;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {

		// The login check comes first, so a 10003 reply leaves the vote state and the href as they
		// were.
		if (response != null && response.resultState == 10003) {
			Intent login = new Intent(context, UserLoginActivity.class);
			context.startActivity(login);
			return;
		}

		if (response != null && response.actionNewStatus == 1 && this.textView != null) {

			// updateUpVoteState has already swapped the actionid in style.href. The actionid read
			// below is therefore the one the next tap would send, not the one just sent.
			this.owner.updateUpVoteState(this.button, this.container, this.textView, this.animate, this.upVoted, style, response.actionNewCountString);

			Map<String, String> map = NetWriter.splitParameters(style.href);

			String actionId = map.get("actionid");

			Bundle bundle = new Bundle();

			String id = map.get("commentid");

			// The comment id is cut at its first comma. For example, commentid=555,2 gives the
			// command id 555.
			id = id.substring(0, id.indexOf(","));

			bundle.putString("command_id", id);

			bundle.putString("key_action_id", actionId);

			CommandDispatcher.getInstance().dispatch(id, bundle);

		}

	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response) {
	}
}

/*
 * Handles the server reply to a comment action. A result state of 10003 opens the login screen and
 * stops there. Otherwise the comment id is cut out of the item's href, the form tagged on the
 * owner view is updated with it, and the comment popup is dismissed. A failure only dismisses the
 * popup.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.content.Context;
import android.content.Intent;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.zone.adapter.creator.CommentItemCreator;
import com.tormelin.zone.ndaction.ReaduserdoNdAction.ActionCallback;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.style.view.form.FormChangeNotifier;

class CommentActionHandler implements ActionCallback {
	final MockTabBaseFormView owner;
	private final Context context;
	private final PortalItem_Style7 style;

	CommentActionHandler(MockTabBaseFormView mockTabBaseFormView, Context context, PortalItem_Style7 style) {
		this.owner = mockTabBaseFormView;
		this.context = context;
		this.style = style;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response_7001) {
		if (response_7001.resultState == 10003) {
			this.context.startActivity(new Intent(this.context, UserLoginActivity.class));
			return;
		}
		String str = this.style.href;
		// Keeps the text between "commentid=" (10 characters long) and the last comma: for a href
		// ending "commentid=55,7" the id is "55".
		str = str.substring(str.indexOf("commentid=") + 10, str.lastIndexOf(","));
		FormChangeNotifier.updateForm(2, (PortalForm) this.owner.getTag(), str);
		CommentItemCreator.dismissPopup();
	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response_7001) {
		CommentItemCreator.dismissPopup();
	}
}

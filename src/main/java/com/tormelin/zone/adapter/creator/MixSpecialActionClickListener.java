/*
 * Handles a click by casting the view's tag to PortalItem_Style3, turning its rightAction into an
 * action URL with ActionHelper and dispatching it through the ActionDispatcher of the view's
 * Activity. The view's context must be an Activity.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.style.ActionHelper;

class MixSpecialActionClickListener implements View.OnClickListener {
	final MixSpecialCreator creator;

	MixSpecialActionClickListener(MixSpecialCreator creator) {
		this.creator = creator;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		
		ProtocolData.PortalItem_Style3 style = (ProtocolData.PortalItem_Style3)tag;
		String actionUrl = ActionHelper.toActionUrl(style.rightAction);
		ActionDispatcher dispatcher = ActionDispatcher.from((Activity)v.getContext());
		dispatcher.dispatch(null, actionUrl, null, null, true);
	}
}

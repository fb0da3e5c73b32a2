/*
 * Click handler for a recharge cell. When the item's href begins with the recharge action prefix,
 * it records a tracking event and dispatches the href through ActionDispatcher; any other href is
 * ignored.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tormelin.EventTracker;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ActionDispatcher;

class RechargeClickListener implements View.OnClickListener
{
	private final ProtocolData.PortalItem_Style7 data;
	private final Context c;
	final RechargeItemCreator rechargeItemCreator;

	RechargeClickListener(RechargeItemCreator creator, ProtocolData.PortalItem_Style7 data, Context c)
	{
		rechargeItemCreator=creator;
		this.data = data;
		this.c = c;
	}

	@Override
	public void onClick(View v)
	{
		// href must be non-null, or startsWith throws NullPointerException.
		if (data.href.startsWith("ndaction:rechargepandacoin"))
		{
			EventTracker.trackEventWithValue(v.getContext(), "30008", "书城_首页_充值");
			// The stored context is cast to Activity, so the listener must be created with an
			// Activity context.
			ActionDispatcher.from((Activity) c).dispatch(null, data.href, null, null, true);
		}
	}
}

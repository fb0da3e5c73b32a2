/*
 * Turns a tap on a style-4 portal item into an action: the item's rightAction is converted to an
 * action URL and dispatched from the hosting activity.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.style.ActionHelper;

class ItemActionClickListener implements View.OnClickListener {
    
	
	final MixCommonItemCreator owner;
	
	
	ItemActionClickListener(MixCommonItemCreator owner) {
		super();
		this.owner = owner;
	}

	@Override
    public void onClick(View v) {
        // The view's tag must be a PortalItem_Style4 and its context an Activity; otherwise the
        // casts throw.
        ProtocolData.PortalItem_Style4 tag = (ProtocolData.PortalItem_Style4)v.getTag();
        String url = ActionHelper.toActionUrl(tag.rightAction);
        ActionDispatcher.from((Activity) v.getContext()).dispatch(null, url,
                null, null, true);
    }
}

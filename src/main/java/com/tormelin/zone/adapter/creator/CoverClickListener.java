/*
 * Handles taps on the read button of a cover-text row by turning the tagged item's right action
 * into an action URL and dispatching it from the hosting activity.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.style.ActionHelper;

class CoverClickListener implements View.OnClickListener {
    final CoverTextCreator creator;

    CoverClickListener(CoverTextCreator creator) {
        this.creator = creator;
    }

    @Override
    public void onClick(View view) {
        // The tag is set by CoverTextCreator at bind time; the view's context must be an Activity,
        // or the cast throws.
        ProtocolData.PortalItem_Style3 data = (ProtocolData.PortalItem_Style3) view.getTag();
        String actionUrl = ActionHelper.toActionUrl(data.rightAction);
        ActionDispatcher.from((Activity) view.getContext()).dispatch(null, actionUrl, null, null, true);
    }
}

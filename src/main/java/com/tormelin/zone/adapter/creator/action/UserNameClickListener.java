/*
 * Handles a tap on a user name in a style-10 portal item. After a click guard and null or empty
 * checks, it parses the item's userNameHref and hands that href, with the item's image, to the
 * action dispatcher from the tapped view's activity, but only when the parsed action name is
 * readusermessage.
 */
package com.tormelin.zone.adapter.creator.action;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.AppUtils;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.ActionParser;

public class UserNameClickListener implements View.OnClickListener {

    // Key for the repeated-click guard
    private static final int MAGIC_SIGNATURE = 19890927;

    private ProtocolData.PortalItem_Style10 item;

    public UserNameClickListener(ProtocolData.PortalItem_Style10 item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (!AppUtils.canClick(MAGIC_SIGNATURE, 1000)) {
            return;
        }

        // The cast assumes the view sits in an Activity context; the null check below only covers
        // a missing context.
        Activity activity = (Activity) v.getContext();
        if (activity == null || item == null || TextUtils.isEmpty(item.userNameHref)) {
            return;
        }

        ActionParser.ActionUrl actionUrl = ActionParser.ActionUrl.parse(item.userNameHref);
        if (actionUrl == null) {
            return;
        }

        String actionName = actionUrl.getActionName();
        // Any other action name, or an href the parser rejects, leaves the tap with no effect.
        if ("readusermessage".equals(actionName)) {
            ActionDispatcher.dispatch(activity, item.userNameHref, item.img, null, null);
        }

    }
}

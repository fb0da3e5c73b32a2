/*
 * Opens the commenter's page from an avatar tap by passing the item's userNameHref and img to
 * ActionDispatcher. It proceeds only when AppUtils.canClick allows this view's hash code with
 * 1000, and the view's context must be an Activity.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.AppUtils;
import com.tormelin.zone.ndaction.ActionDispatcher;

class UserClickListener implements View.OnClickListener {
    final CommentItemCreator owner;

    UserClickListener(CommentItemCreator owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (AppUtils.canClick(view.hashCode(), 1000)) {
            ProtocolData.PortalItem_Style9 item = (ProtocolData.PortalItem_Style9) view.getTag();
            ActionDispatcher.dispatch((Activity) view.getContext(), item.userNameHref, item.img, null, null);
        }

    }
}

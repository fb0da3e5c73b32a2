/*
 * Handles a tap on a reply row under a comment. It reads the reply from the view's plain tag and
 * the parent comment from the style_click_wrap_data tag, requests that comment's detail, then
 * dispatches the reply's replyHref with its userName.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.jiasoft.novelking.R;

class ChildReplyClickListener implements View.OnClickListener {
    final CommentItemCreator owner;

    ChildReplyClickListener(CommentItemCreator owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ProtocolData.PortalItem_Style9_Child child = (ProtocolData.PortalItem_Style9_Child) view.getTag();
        ProtocolData.PortalItem_Style9 item = (ProtocolData.PortalItem_Style9) view.getTag(R.id.style_click_wrap_data);
        // owner.data is whichever FormChild the creator bound last, so the form passed here is
        // that row's portalForm.
        this.owner.fetchCommentDetail(view.getContext(), this.owner.data.portalForm, item);
        // The view's context must be an Activity, or this cast throws.
        ActionDispatcher.dispatch((Activity) view.getContext(), child.replyHref, child.userName, null, null);
    }
}

/*
 * Handles the reply-menu button. It reads the form and comment from tags set in bindComment,
 * requests that comment's detail, then opens the control popup anchored on the button. The item
 * tag must be a PortalClientItem_Style9.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_Style9;
import com.jiasoft.novelking.R;

class MoreMenuClickListener implements View.OnClickListener {
    final CommentItemCreator owner;

    MoreMenuClickListener(CommentItemCreator owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ProtocolData.PortalForm form = (ProtocolData.PortalForm) view.getTag(R.id.style_form_data);
        PortalClientItem_Style9 item = (PortalClientItem_Style9) view.getTag(R.id.style_click_wrap_data);
        this.owner.fetchCommentDetail(view.getContext(), form, item);
        this.owner.showPopup(view, item, form);
    }
}

/*
 * Handles clicks on a gift scroll item by passing the item's contentHref to ActionDispatcher, with
 * a ReadByteActionListener bound to the clicked view's context as the callback.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.jiasoft.novelking.R;

class GiftScrollClickListener implements View.OnClickListener {
    final GiftScrollItemCreator creator;

    GiftScrollClickListener(GiftScrollItemCreator giftscrollitemcreator) {
        creator = giftscrollitemcreator;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        // The item comes from the keyed tag R.id.style_form_data and is cast to
        // PortalItem_Style20, so the view must have been tagged with one before it is clicked.
        ProtocolData.PortalItem_Style20 item = (ProtocolData.PortalItem_Style20) view.getTag(R.id.style_form_data);
        ActionDispatcher.dispatch(item.contentHref, new ReadByteActionListener(this, context));
    }
}

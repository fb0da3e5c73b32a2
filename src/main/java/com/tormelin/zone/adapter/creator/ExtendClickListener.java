/*
 * Handles a tap on the extend button: it hides the button, records on the row's item that the
 * button is no longer shown, and lifts the introduction's line limit.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.TextView;

import com.tormelin.zone.adapter.FormItem;

class ExtendClickListener implements View.OnClickListener {

    final WinMsgItemCreator owner;
    private final TextView introduceView;

    ExtendClickListener(WinMsgItemCreator owner, TextView introduceView) {
        this.owner = owner;
        this.introduceView = introduceView;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
        FormItem formItem = (FormItem) v.getTag();
        if (formItem != null) {
            owner.setExtendShown(formItem, false);
        }
        if (introduceView != null) {
            // The flag lives on the shared creator, so every row that creator binds afterwards
            // also gets no line cap.
            owner.expandable = false;
            introduceView.setMaxLines(Integer.MAX_VALUE);
        }
    }

}

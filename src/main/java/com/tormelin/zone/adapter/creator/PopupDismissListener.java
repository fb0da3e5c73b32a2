/*
 * When the reply popup closes, turns off the focus that showPopup gave the shared static window.
 */
package com.tormelin.zone.adapter.creator;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final CommentItemCreator owner;

    PopupDismissListener(CommentItemCreator owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        CommentItemCreator.popupWindow.setFocusable(false);
    }
}

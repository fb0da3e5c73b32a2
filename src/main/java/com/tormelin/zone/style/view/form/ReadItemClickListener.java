/*
 * Opens a reading row's link when the row is tapped.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData.PortalItem_Style4;

/**
 * A tap on a reading row (a post with its counts): its link opens.
 */
class ReadItemClickListener implements View.OnClickListener {
    final StyleWinMixFormView view;
    private final View row;
    private final PortalItem_Style4 style;

    ReadItemClickListener(StyleWinMixFormView view, View row, PortalItem_Style4 style) {
        this.view = view;
        this.row = row;
        this.style = style;
    }

    @Override
    public void onClick(View v) {
        // The row given at construction is passed, not the tapped view v. So a tap on a child of
        // the row still opens the link against the whole row.
        view.openLink(row, style.href);
    }
}

/*
 * Handles a tap on a book row that has a right-hand button. The form's rightInfoTouched flag
 * decides which of the row's two links opens.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style4;

/**
 * A tap on a book row that has a right-hand button: the button's action when the tap was on it,
 * the book's link otherwise.
 */
class RightActionClickListener implements View.OnClickListener {
    final StyleWinMixFormView view;
    private final PortalItem_Style4 style;

    RightActionClickListener(StyleWinMixFormView view, PortalItem_Style4 style) {
        this.view = view;
        this.style = style;
    }

    @Override
    public void onClick(View v) {
        // Example: rightInfoTouched true opens style.rightAction, false opens style.href. The flag
        // is read at click time, so it must already be set when the click arrives.
        view.openLink(v, view.rightInfoTouched ? style.rightAction : style.href);
    }
}

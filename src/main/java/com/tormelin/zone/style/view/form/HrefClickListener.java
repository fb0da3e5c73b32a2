/*
 * Opens a row's web-page link through the form view when the row is tapped, passing the tapped
 * view along with the style's href.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData.PortalItem_Style4;

/**
 * A tap on a row whose link is a web page: the page opens.
 */
class HrefClickListener implements View.OnClickListener {
    final StyleWinMixFormView view;
    private final PortalItem_Style4 style;

    HrefClickListener(StyleWinMixFormView view, PortalItem_Style4 style) {
        this.view = view;
        this.style = style;
    }

    @Override
    public void onClick(View v) {
        view.openLink(v, style.href);
    }
}

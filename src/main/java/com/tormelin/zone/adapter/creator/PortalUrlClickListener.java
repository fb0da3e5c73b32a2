/*
 * Link-click handler for the detail row's extra-info text. A tapped URL is handed, together with
 * the view, to StyleClickBinder under the DETAIL_WEB style, with the other arguments left null.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.personal.SimpleUrlSpan;

class PortalUrlClickListener implements SimpleUrlSpan.OnUrlClickListener {

	PortalUrlClickListener(DetailWebCreator creator) {
		owner = creator;
	}

	final DetailWebCreator owner;
	@Override
	public void onClick(String url, View v) {
		StyleClickBinder.bindClickListenerWithTag(v, null, NdDataConst.FormStyle.DETAIL_WEB, null, url);
	}
}

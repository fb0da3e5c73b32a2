/*
 * Click listener that ItemActionCreator installs after an up-vote toggles. Later taps on the same
 * view then go back into handleStyleClick with the same views and the edited item.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.AppUtils;

class DebouncedClickListener implements View.OnClickListener {

	final ItemActionCreator	owner;

	private final View							view;

	private final boolean						animate;

	private final TextView						countView;

	private final ProtocolData.PortalItem_Style7	style;

	DebouncedClickListener(ItemActionCreator owner, View targetView,
			boolean animate, TextView countView,
			ProtocolData.PortalItem_Style7 style) {
		this.owner = owner;
		this.view = targetView;
		this.animate = animate;
		this.countView = countView;
		this.style = style;
	}

	@Override
	public void onClick(View v) {
		// Taps are throttled by the clicked view's hash code, using the 1500 window passed to
		// AppUtils.canClick. Taps that canClick rejects are dropped, not queued.
		if (AppUtils.canClick(v.hashCode(), 1500)) {
			this.owner.handleStyleClick(v, view, animate, this.countView, this.style);
		}
	}
}

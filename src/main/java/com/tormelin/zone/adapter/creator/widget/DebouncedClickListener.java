/*
 * Forwards clicks to the owner's handleStyleClick with the view, flag, text view and item captured
 * at construction, dropping clicks that canClick refuses.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.storage.AppUtils;

class DebouncedClickListener implements OnClickListener {
	final MockTabBaseFormView owner;
	private final View view;
	private final boolean flag;
	private final TextView textView;
	private final PortalItem_Style7 style;

	DebouncedClickListener(MockTabBaseFormView mockTabBaseFormView, View view, boolean flag, TextView textView, PortalItem_Style7 style) {
		this.owner = mockTabBaseFormView;
		this.view = view;
		this.flag = flag;
		this.textView = textView;
		this.style = style;
	}

	@Override
	public void onClick(View view) {
		// The canClick key is the clicked view's hash code and the window is 1500. The captured
		// view, not the clicked one, is what gets handed on.
		if (AppUtils.canClick(view.hashCode(), 1500)) {
			this.owner.handleStyleClick(this.owner, this.view, this.flag, this.textView, this.style);
		}
	}
}

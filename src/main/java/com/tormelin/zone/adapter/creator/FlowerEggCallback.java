/*
 * Handles the reply to a flower or egg gift. When the server reports status 1, the label is
 * rewritten from the flower_or_egg string, filled with the item caption and the new count. Then
 * owner.updateButtonState marks the icon selected and disables the button. A separate check
 * replaces the label with the server message when that message matches the pay_month_sucess text.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.common.view.TextStyler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.jiasoft.novelking.R;

class FlowerEggCallback implements ReaduserdoNdAction.ActionCallback {

	final ItemActionCreator owner;

	private final TextView textView;

	private final ProtocolData.PortalItem_Style7 style;

	private final Context context;

	private final View button;

	private final View container;

	private final boolean animate;

	FlowerEggCallback(ItemActionCreator owner, TextView textView, ProtocolData.PortalItem_Style7 style, Context context, View button, View container, boolean animate) {
		this.owner = owner;
		this.textView = textView;
		this.style = style;
		this.context = context;
		this.button = button;
		this.container = container;
		this.animate = animate;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {

		// All of response, status 1, the label and the item style are needed before anything is
		// changed.
		if (response != null && response.actionNewStatus == 1 && this.textView != null && style != null) {

			if (!TextUtils.isEmpty(response.actionNewCountString)) {

				String show = this.context.getResources().getString(R.string.flower_or_egg, style.caption, response.actionNewCountString);
				this.textView.setText(TextStyler.style(this.context, (CharSequence) show, null));
			}

			// Passing true selects the container and disables the tapped button, so the same item
			// cannot send a second gift from this view.
			this.owner.updateButtonState(this.button, this.container, this.animate, response.actionNewStatus == 1);
		}
		
		// This check runs apart from the status check above. A matching message replaces whatever
		// text was set there.
		if (response != null && !TextUtils.isEmpty(response.message) && response.message.equals(context.getResources().getString(R.string.pay_month_sucess))) {

			this.textView.setText(response.message);
		}

	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response) {
		// nothing
	}
}

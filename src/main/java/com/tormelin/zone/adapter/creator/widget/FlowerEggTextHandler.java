/*
 * Updates a flower or egg button after the server reply. When actionNewStatus is 1, the label is
 * rebuilt from the flower_or_egg string with the item caption and the new count, and the owner
 * marks the button selected. A reply message equal to the pay_month_sucess string then replaces
 * the label text.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.common.view.TextStyler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.zone.ndaction.ReaduserdoNdAction.ActionCallback;
import com.jiasoft.novelking.R;

class FlowerEggTextHandler implements ActionCallback {
	final MockTabBaseFormView owner;
	private final TextView textView;
	private final PortalItem_Style7 style;
	private final View rootView;
	private final View bottomView;
	private final boolean flag;

	FlowerEggTextHandler(MockTabBaseFormView mockTabBaseFormView, TextView textView, PortalItem_Style7 style, View rootView, View bottomView, boolean flag) {
		this.owner = mockTabBaseFormView;
		this.textView = textView;
		this.style = style;
		this.rootView = rootView;
		this.bottomView = bottomView;
		this.flag = flag;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response_7001) {
		if (response_7001 != null && response_7001.actionNewStatus == 1 && this.textView != null && this.style != null) {
			// An empty count keeps the old label, but the selected state below is still updated.
			if (!TextUtils.isEmpty(response_7001.actionNewCountString)) {
				this.textView.setText(TextStyler.style(this.owner.getContext(), (CharSequence) this.owner.getResources().getString(R.string.flower_or_egg, this.style.caption, response_7001.actionNewCountString), null));
			}
			// Inside this branch actionNewStatus is already 1, so z is always true when passed on.
			boolean z = true;
			if (response_7001.actionNewStatus != 1) {
				z = false;
			}
			this.owner.updateSelectedState(this.rootView, this.bottomView, this.flag, z);
		}
		if (!TextUtils.isEmpty(response_7001.message) && response_7001.message.equals(this.owner.getActivity().getResources().getString(R.string.pay_month_sucess))) {
			this.textView.setText(response_7001.message);
		}
	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response_7001) {
	}
}

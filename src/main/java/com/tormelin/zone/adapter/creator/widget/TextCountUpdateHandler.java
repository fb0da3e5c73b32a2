package com.tormelin.zone.adapter.creator.widget;

import android.text.TextUtils;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ViewUtils;
import com.tormelin.zone.ndaction.ReaduserdoNdAction.ActionCallback;

class TextCountUpdateHandler implements ActionCallback {
	final MockTabBaseFormView owner;
	private final TextView textView;

	TextCountUpdateHandler(MockTabBaseFormView mockTabBaseFormView, TextView textView) {
		this.owner = mockTabBaseFormView;
		this.textView = textView;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response_7001) {
		// The count is shown only when it parses as a positive integer; text that is not a number
		// leaves the label as it is.
		if (response_7001 != null && this.textView != null && !TextUtils.isEmpty(response_7001.actionNewCountString) && ViewUtils.BoolUtil.toInt(response_7001.actionNewCountString) > 0) {
			this.textView.setText(response_7001.actionNewCountString);
		}
	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response_7001) {
	}
}

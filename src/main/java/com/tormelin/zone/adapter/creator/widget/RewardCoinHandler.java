/*
 * Shows the coin count from a reward reply in the given text view. It also passes that count,
 * parsed as an int, to the owner's sendCommentCommand under "reward_coin". Nothing happens without
 * a style layout, and a null reply refreshes the whole layout instead.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.text.TextUtils;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ViewUtils;
import com.tormelin.zone.ndaction.ReaduserdoNdAction.ActionCallback;
import com.tormelin.zone.style.view.StyleLayout;

class RewardCoinHandler implements ActionCallback {
	final MockTabBaseFormView owner;
	private final TextView textView;

	RewardCoinHandler(MockTabBaseFormView mockTabBaseFormView, TextView textView) {
		this.owner = mockTabBaseFormView;
		this.textView = textView;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response_7001) {
		StyleLayout styleLayout = this.owner.getStyleLayout();
		if (styleLayout != null) {
			if (response_7001 != null) {
				if (!TextUtils.isEmpty(response_7001.actionNewCountString)) {
					this.textView.setText(response_7001.actionNewCountString);
					this.owner.sendCommentCommand(styleLayout, "reward_coin", ViewUtils.BoolUtil.toInt(response_7001.actionNewCountString));
				}
				// A reply with an empty count returns here without refreshing.
				return;
			}
			styleLayout.refresh(true, true);
		}
	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response_7001) {
	}
}

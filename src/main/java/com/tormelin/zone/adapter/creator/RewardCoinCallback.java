/*
 * Handles the reply to a reward. It shows the new count on the label and passes its integer value
 * to sendItemPositionCommand under the reward_coin key. That tells the first matching comment or
 * chapter entry about the change.
 */
package com.tormelin.zone.adapter.creator;

import android.text.TextUtils;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ViewUtils;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.style.view.StyleLayout;

 class RewardCoinCallback implements ReaduserdoNdAction.ActionCallback {
	
	final ItemActionCreator owner;
	
	private final TextView countView;

    RewardCoinCallback(ItemActionCreator owner, TextView countView) {
		this.owner = owner;
		this.countView = countView;
	}

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
        // Without a style layout nothing is updated, not even the label.
        StyleLayout layout = owner.adapter.styleLayout;
        if (layout == null)
            return;

        if (response != null) {
            String actionString = response.actionNewCountString;
            if (!TextUtils.isEmpty(actionString)) {
                countView.setText(actionString);
                // A count string that is not a plain integer is sent as 0.
                owner.sendItemPositionCommand(layout, "reward_coin", ViewUtils.BoolUtil.toInt(actionString));
            }
        } else {
            // A null response falls back to reloading the whole layout. An empty count string
            // changes nothing.
            layout.refresh(true, true);
        }
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 response) {
    }
}

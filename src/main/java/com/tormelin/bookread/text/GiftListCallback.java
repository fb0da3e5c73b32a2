/*
 * Handles the answer to the gift list request for one popup's views. A successful response of the
 * right type swaps the loading view for the grid, loads the gifts and the balance, and then works
 * out the total. Anything else goes down the error path.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.Toast;

import com.jiasoft.novelking.R;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.ProtocolData.Response_40018;

/** The gift list (action 40018) for the reward popup: its gifts and the user's balance show. */
class GiftListCallback implements DataPullListener {
    final ReadRewardPopup popup;
    final ReadRewardPopup.RewardViewHolder views;

    GiftListCallback(ReadRewardPopup popup, ReadRewardPopup.RewardViewHolder views) {
        this.popup = popup;
        this.views = views;
    }

    @Override
    public void onPulled(int actionId, Object result, DataPullTask.RequestContext context) {
        // A result of the wrong type, or one whose resultState is not 10000, is handled like a
        // network failure, with errorCode 0.
        if (!(result instanceof Response_40018) || ((Response_40018) result).resultState != 10000) {
            onError(actionId, 0, context);
            return;
        }
        Response_40018 response = (Response_40018) result;
        views.loadingView.setVisibility(View.GONE);
        views.giftGrid.setVisibility(View.VISIBLE);
        // setGifts resets the selection to the first gift, and refreshTotal comes last, after the
        // balance limit has been set.
        views.adapter.setGifts(response.gifts);
        views.setBalanceLimit(response.balance);
        views.refreshTotal();
    }

    @Override
    public void onError(int actionId, int errorCode, DataPullTask.RequestContext context) {
        // The loading view goes but the grid stays hidden, so only the toast remains; it uses the
        // popup's context.
        views.loadingView.setVisibility(View.GONE);
        Toast.makeText(popup.context, R.string.common_message_netConnectFail, Toast.LENGTH_SHORT).show();
    }
}

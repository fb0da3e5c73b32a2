/*
 * Reports the outcome of a reward request through toasts on the popup's context; only a success
 * closes the popup, so it stays open after any failure.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.widget.Toast;

import com.jiasoft.novelking.R;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.BaseNdData;

/**
 * The answer to a gift sent (action 40019): the popup closes once it went, else it shows the
 * server's message (such as a balance too low), or that it failed when there is none.
 */
class SendGiftCallback implements DataPullListener {
    final ReadRewardPopup popup;

    SendGiftCallback(ReadRewardPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onPulled(int actionId, Object result, DataPullTask.RequestContext context) {
        // A BaseNdData whose result state is 10000 counts as sent; any other result goes on to the
        // next checks.
        if (result instanceof BaseNdData && ((BaseNdData) result).resultState == 10000) {
            Toast.makeText(popup.context, R.string.reward_sent, Toast.LENGTH_SHORT).show();
            popup.dismiss();
        } else if (result instanceof BaseNdData && !TextUtils.isEmpty(((BaseNdData) result).errMsg)) {
            Toast.makeText(popup.context, ((BaseNdData) result).errMsg, Toast.LENGTH_SHORT).show();
        } else {
            // A result that is neither a success nor carries a message is handled as an error with
            // code 0, which gives the generic failure toast.
            onError(actionId, 0, context);
        }
    }

    @Override
    public void onError(int actionId, int errorCode, DataPullTask.RequestContext context) {
        // Every error code gets the same toast; the code and the action are not read.
        Toast.makeText(popup.context, R.string.reward_not_sent, Toast.LENGTH_SHORT).show();
    }
}

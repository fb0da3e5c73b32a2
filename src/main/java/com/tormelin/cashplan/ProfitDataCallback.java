/*
 * Handles the answer to the profit request. It closes the waiting dialog unless the load was
 * silent, then binds a successful response to the activity's view holder, or toasts the server's
 * message.
 */
package com.tormelin.cashplan;

import android.text.TextUtils;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Puts the answer of request 50040 on the profit screen; a failed answer tells its message.
 */
class ProfitDataCallback implements DataPullListener {
    final CashProfitActivity activity;
    /** True for the silent reload after phone binding, which shows no waiting dialog. */
    final boolean autoClose;

    ProfitDataCallback(CashProfitActivity activity, boolean autoClose) {
        this.activity = activity;
        this.autoClose = autoClose;
    }

    @Override
    public void onPulled(int actionId, Object result, DataPullTask.RequestContext context) {
        // Both outcomes close the dialog the same way, so it never stays up after an answer or an
        // error.
        if (!autoClose) {
            activity.hideWaiting();
        }
        // The result is cast to the 50040 response type without a check.
        ProtocolData.Response_50040 response = (ProtocolData.Response_50040) result;
        // Only resultState 10000 binds data. Any other state with an empty errMsg fails silently.
        if (response.resultState == 10000) {
            activity.bindResponse(activity.getViewHolder(), response);
        } else if (!TextUtils.isEmpty(response.errMsg)) {
            ToastUtil.show(response.errMsg);
        }
    }

    @Override
    public void onError(int actionId, int errorCode, DataPullTask.RequestContext context) {
        if (!autoClose) {
            activity.hideWaiting();
        }
    }
}

/*
 * Shows a toast from the activity's strings when a purchase ends unpaid; a paid purchase gets no
 * message here.
 */
package com.tormelin.realvoice;

import com.jiasoft.novelking.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.zone.pay.PayHelper;

/** The end of a batch purchase: the user is told when the chapters were not bought. */
class BatchBuyListener implements PayHelper.Callback {
    private final RealVoiceActivity activity;

    BatchBuyListener(RealVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPayResult(boolean paid) {
        if (!paid) {
            ToastUtil.show(activity.getString(R.string.voice_batch_buy_unpaid));
        }
    }
}

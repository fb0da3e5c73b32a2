package com.tormelin.cashplan;

import android.view.View;

import com.tormelin.cashplan.adapter.ChargeAdapter;
import com.tormelin.common.ToastUtil;
import com.jiasoft.novelking.R;

/**
 * The coin shortcut of the profit screen. Turning profit into coins is a payment, and no pay
 * service is behind this build, so it tells the user that the feature is missing.
 */
class ChargeItemListener implements ChargeAdapter.ChargeClickListener {
    final CashProfitActivity activity;

    ChargeItemListener(CashProfitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v) {
        ToastUtil.show(activity.getString(R.string.no_feature));
    }
}

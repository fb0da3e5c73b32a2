/*
 * Handles the exchange button on the account screen. Once AppUtils.canClick lets the click
 * through, it checks the selected index against the tier list and the balance. It then sends the
 * chosen tier's promoteMoney as PayMoney to protocol 50030. The reply goes to ExchangePayListener,
 * which reaches the activity through this listener's activity field.
 */
package com.tormelin.circle;

import android.view.View;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.AppUtils;
import com.jiasoft.novelking.R;

/**
 * 推广账户上的兑换按钮被点击
 */
class CircleAccountPayListener implements View.OnClickListener
{

    final CircleAccountActivity activity;

    CircleAccountPayListener(CircleAccountActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        // Clicks pass only when AppUtils.canClick allows them for this view's hash code with the
        // value 1000.
        if (AppUtils.canClick(v.hashCode(), 1000))
        {
            // The index must lie inside promoteItems before any get call below.
            if (activity.promoteItems != null
                    && activity.promoteItems.size() > activity.selectedIndex
                    && activity.selectedIndex >= 0)
            {
                String balance = activity.balance.replace(",", "");

                if (balance != null)
                {
                    if (Float.valueOf(balance) > activity.promoteItems.get(0).promoteMoney
                            && activity.selectedIndex < 0)
                    {
                        ToastUtil.show(R.string.no_choice);
                        // 当前余额高于最低档,但是没有选择任何档次
                    }
                    else
                    {
                        // The balance is compared with the tier at index 0, in the order set by
                        // AccountDataListener; if it is lower, the click ends with no toast and no
                        // request.
                        if (Float.valueOf(balance) < activity.promoteItems.get(0).promoteMoney)
                        {
                            // 当前余额低于最低档
                            return;
                        }
                        // This waiting indicator is hidden by ExchangePayListener on every
                        // outcome.
                        activity.showWaiting(false, 1, true);
                        // The amount sent is the selected tier's promoteMoney, not the balance.
                        int money = activity.promoteItems
                                .get(activity.selectedIndex).promoteMoney;

                        NetWriter nw = new NetWriter();
                        nw.append("PayMoney", money);
                        String url = nw.url(50030);

                        DataPullTask pullTask = new DataPullTask();
                        pullTask.pull(DataPullTask.PullType.ACT,
                                7001, url,
                                ProtocolData.BaseResponse.class, null, null, new ExchangePayListener(this), true);
                    }
                }
            }
        }
    }

}

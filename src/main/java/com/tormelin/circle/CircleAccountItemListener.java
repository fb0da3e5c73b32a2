/*
 * Selects a tier in the account recharge list only when the current balance covers that tier's
 * promoteMoney; otherwise the click does nothing.
 */
package com.tormelin.circle;

import android.view.View;
import android.widget.AdapterView;

/**
 * 推广账号列表中某一项被点击时，余额足够则选中该项
 */
class CircleAccountItemListener implements AdapterView.OnItemClickListener
{

    final CircleAccountActivity activity;

    CircleAccountItemListener(CircleAccountActivity activity)
    {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
        // Commas are stripped so Float.valueOf can parse the value; for example "1,200" becomes
        // 1200, which selects a tier at 1000 but not one at 1500.
        String balance = activity.balance.replace(",", "");
        if (balance != null
                && Float.valueOf(balance) >= activity.promoteItems.get(arg2).promoteMoney)
        {
            activity.selectedIndex = arg2;
            activity.rechargeAdapter.notifyDataSetChanged();
        }
    }

}

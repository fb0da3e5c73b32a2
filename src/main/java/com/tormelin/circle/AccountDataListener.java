/*
 * Applies the result of the promote-account request to a CircleAccountActivity. When resultState
 * is 10000 it copies the balance, the used amount, the recharge tiers and the invitation link into
 * the activity's fields, writes the amounts into its text views, and fills or empties the two
 * friend tables. Any other state shows errMsg and empties both tables. The fields it sets are
 * later read by CircleAccountItemListener and CircleAccountPayListener, so those listeners rely on
 * this reply having arrived first.
 */
package com.tormelin.circle;

import android.util.Log;
import android.view.View;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.jiasoft.novelking.R;

/**
 * 用于处理推广账户信息请求的结果
 */
class AccountDataListener implements DataPullListener
{
    /**
     * The activity whose fields and views this listener writes.
     */
    final CircleAccountActivity activity;

    AccountDataListener(CircleAccountActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPulled(int id, Object data, DataPullTask.RequestContext param)
    {
        // The cast relies on the pull having been registered with GetPromoteAccountResponse; any
        // other reply type would throw ClassCastException here.
        handleAccountResponse(id,
                (ProtocolData.GetPromoteAccountResponse) data, param);
    }

    @Override
    public void onError(int errorCode, int state, DataPullTask.RequestContext param)
    {

        Log.e("CircleAccoumtActivity", "pullNdData 50028 error:" + state);
        // On a network failure the user gets a toast and the waiting indicator is cleared, but the
        // activity's fields and tables keep their previous values.
        ToastUtil.show(R.string.network_request_error);
        activity.hideWaiting();
    }

    /** 网络响应结果 **/
    public void handleAccountResponse(int protocol,
            ProtocolData.GetPromoteAccountResponse response, DataPullTask.RequestContext param)
    {
        if (response != null)
        {
            if (response.resultState == 10000)
            {
                activity.balance = response.curMoney;
                activity.cashMoney = response.usedMoney;
                // promoteItems becomes the tier list that the item-click and pay listeners index
                // with selectedIndex.
                activity.promoteItems = response.recharges;
                activity.shareUrl = response.invitationAction;

                // The same curMoney string goes into two views; its thousands separators are
                // stripped later, when it is parsed as balance.
                activity.showMoneyView.setText(response.curMoney);
                activity.moneyNumView.setText(response.curMoney);
                activity.historyMoneyView.setText(response.historyMoney);
                activity.alreadyNumView.setText(response.usedMoney);
 
                // A null list and an empty list are treated alike: the empty layout is shown and
                // the table and its unit view are hidden.
                if (response.firstFriends != null
                        && response.firstFriends.size() > 0)
                {
                    activity.fillTable(response.firstFriends,
                            activity.circleTable1);
                    activity.unitView1.setVisibility(View.VISIBLE);
                    activity.emptyLayout1.setVisibility(View.GONE);
                }
                else
                {
                    activity.emptyLayout1.setVisibility(View.VISIBLE);
                    activity.circleTable1.setVisibility(View.GONE);
                    activity.unitView1.setVisibility(View.GONE);
                }
                if (response.secondFriends != null
                        && response.secondFriends.size() > 0)
                {
                    activity.fillTable(response.secondFriends,
                            activity.circleTable2);
                    activity.unitView2.setVisibility(View.VISIBLE);
                    activity.emptyLayout2.setVisibility(View.GONE);

                }
                else
                {
                    activity.emptyLayout2.setVisibility(View.VISIBLE);
                    activity.circleTable2.setVisibility(View.GONE);
                    activity.unitView2.setVisibility(View.GONE);
                }

                activity.hideWaiting();
            }
            else
            {
                ToastUtil.show(response.errMsg);

                //没有用户信息 认为 没有用户可显示
                activity.circleTable1.setVisibility(View.GONE);
                activity.circleTable2.setVisibility(View.GONE);
                activity.emptyLayout2.setVisibility(View.VISIBLE);
                activity.emptyLayout1.setVisibility(View.VISIBLE);
                activity.unitView2.setVisibility(View.GONE);
                activity.unitView1.setVisibility(View.GONE);

                activity.hideWaiting();
            }
        }
    }

}

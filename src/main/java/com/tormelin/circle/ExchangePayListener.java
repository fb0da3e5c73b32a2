/*
 * Receives the reply to the exchange request sent by CircleAccountPayListener. When resultState is
 * 10000 it shows success, reloads the account data, closes the popup and resets the selection to
 * index 0. Otherwise it shows the server's errMsg, or a generic failure text when errMsg is empty
 * or the reply is null. Every outcome, a network error included, hides the waiting indicator.
 */
package com.tormelin.circle;

import android.text.TextUtils;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.netprotocol.ProtocolData;

/**
 * 兑换请求(立刻兑换)之后,使请求结果生效
 */
class ExchangePayListener implements DataPullListener
{
    /**
     * The activity is reached through the click listener rather than being stored here directly.
     */
    final CircleAccountPayListener clickListener;

    ExchangePayListener(CircleAccountPayListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void onPulled(int id, Object data, DataPullTask.RequestContext param)
    {
        handleExchangeResponse(id, (ProtocolData.BaseResponse) data, param);
    }

    /**
     * 数据网络响应结果
     * 
     * @param protocol
     *            网络协议Id
     * @param response
     *            返回的数据内容
     */
    public void handleExchangeResponse(int protocol, ProtocolData.BaseResponse response,
            DataPullTask.RequestContext param)
    {
        if (response != null && response.resultState == 10000)
        {
            ToastUtil.show("兑换成功");
            // 重新请求 推广账户信息
            clickListener.activity.loadAccountData();

            clickListener.activity.popupWindow.dismiss();
            // Index 0 is the first tier of the list that loadAccountData will refill.
            clickListener.activity.selectedIndex = 0;
        }
        else if(response != null && !TextUtils.isEmpty(response.errMsg)){
            ToastUtil.show(response.errMsg);
        }
        else
        {
            ToastUtil.show("兑换失败!");
        }
        clickListener.activity.hideWaiting();
    }

    @Override
    public void onError(int protocol, int state, DataPullTask.RequestContext param)
    {
        ToastUtil.show("兑换失败");
        clickListener.activity.hideWaiting();
    }

}

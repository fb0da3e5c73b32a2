/*
 * Handles the reply to the phone-binding request. When resultState is 10000, the result flag
 * decides between saving the number and showing msg as success, or showing msg as failure. State
 * 10003 opens UserLoginActivity, and other states toast errMsg. After every outcome, a null reply
 * and a network error included, refreshViewState runs so the form returns to its locked or
 * editable state.
 */
package com.tormelin.circle;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

/**
 * 处理手机号校验结果: 校验通过时保存号码并显示成功信息, 校验失败时界面显示失败信息
 */
class PhoneCheckListener implements DataPullListener
{

    final CircleCheckTelActvity activity;
    /**
     * The number as it was submitted; it is saved from here rather than read again from the edit
     * field.
     */
    private final String phone;

    PhoneCheckListener(CircleCheckTelActvity actvity,String phone)
    {
        this.activity = actvity;
        this.phone = phone;
    }

    @Override
    public void onPulled(int id, Object data, DataPullTask.RequestContext param)
    {
        handleCheckResponse(id, (ProtocolData.CheckNewUserPhoneResponse) data, param);
    }

    public void handleCheckResponse(int protocol,
            ProtocolData.CheckNewUserPhoneResponse response, DataPullTask.RequestContext param)
    {
        if (response != null)
        {
            if (response.resultState == 10000)
            {
                if (response.result)
                { // 校验通过
                    // Writing under prefName is what makes the refreshViewState call below lock
                    // the form; commit writes synchronously.
                    activity.prefs.edit().putString(activity.prefName, phone)
                            .commit();
                    activity.showSuccess(response.msg);
                }
                else
                {
                    activity.showFailure(response.msg);
                }
            }
            else if (response.resultState == 10003)
            { // 需要登录
                Intent intent = new Intent(activity, UserLoginActivity.class);
                activity.startActivity(intent);
            }
            else
            {
                ToastUtil.show(response.errMsg, Gravity.CENTER, Toast.LENGTH_SHORT);
            }
        }
        else
        {
            Log.e("CircleCheckTelActvity", "CircleCheckTelActvity error");
        }
        // When no number was saved, this enables the controls again after onClick disabled them.
        activity.refreshViewState();
    }

    @Override
    public void onError(int id, int state, DataPullTask.RequestContext param)
    {
        activity.refreshViewState();
        Log.e("AppAdvertDialog", "pullNdData 50029 error:" + state);
    }

}

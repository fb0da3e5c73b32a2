/*
 * Handles the exchange-history reply for CircleCachHistoryActivity. When resultState is 10000 and
 * logs is non-null, it stores the list on the activity and attaches a new HistoryAdapter. State
 * 10003 opens UserLoginActivity, and other states toast errMsg. A null reply and a network error
 * are only logged, so the list on screen stays as it was.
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
 * 兑换记录请求结果
 */
class UsedLogListener implements DataPullListener
{

    final CircleCachHistoryActivity activity;

    UsedLogListener(CircleCachHistoryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPulled(int id, Object data, DataPullTask.RequestContext param)
    {
        handleLogResponse(id, (ProtocolData.PromoteUsedLogResponse) data, param);
    }

    /** 网络协议回复 **/
    public void handleLogResponse(int id, ProtocolData.PromoteUsedLogResponse response,
            DataPullTask.RequestContext param)
    {
        if (response != null)
        {
            if (response.resultState == 10000)
            {
                // Under state 10000 a null logs list changes nothing, keeping the previous items
                // and adapter.
                if (response.logs != null)
                {
                    // usedLogItems is assigned before the new adapter is created and set.
                    activity.usedLogItems = response.logs;
                    // activity.new creates the inner HistoryAdapter tied to this activity
                    // instance.
                    activity.listView.setAdapter(activity.new HistoryAdapter());
                }
            }
            else if (response.resultState == 10003)
            {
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
            Log.e("CircleCachHistoryActivity", "CircleCachHistoryActivity error");
        }

    }

    /** 网络请求失败 **/
    @Override
    public void onError(int id, int state, DataPullTask.RequestContext param)
    {
        // A network failure is only logged; the user sees no message.
        Log.e("CircleCachHistoryActivity", "pullNdData 50031 error:" + state);

    }

}

/*
 * Both outcomes first hide the owning UserEditActivity's waiting view. Then either
 * ShowInfoBrowserActivity starts with the returned url under "code_visit_url", or a toast is
 * shown.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.jiasoft.novelking.R;

/**
 * Takes the points mall's sign-in answer (action 50023): opens the mall's page, signed in as the
 * user, or tells why it can't.
 */
class DuibaLoginCallback implements DataPullListener {

    private final UserEditActivity activity;

    DuibaLoginCallback(UserEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int actionId, Object result, DataPullTask.RequestContext context) {
        activity.hideWaiting();
        ProtocolData.GetDuibaAutoLoginResponse response = (ProtocolData.GetDuibaAutoLoginResponse) result;
        // A success state that comes without a url counts as a failure too.
        if (response.resultState != 10000 || TextUtils.isEmpty(response.url)) {
            // The server's errMsg is shown when it has one; otherwise the app's own failure string
            // is shown.
            ToastUtil.show(TextUtils.isEmpty(response.errMsg) ? activity.getString(R.string.usergrade_duiba_failed)
                    : response.errMsg);
            return;
        }
        Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
        intent.putExtra("code_visit_url", response.url);
        activity.startActivity(intent);
    }

    @Override
    public void onError(int actionId, int errorCode, DataPullTask.RequestContext context) {
        // An error from the pull shows only the generic failure message.
        activity.hideWaiting();
        ToastUtil.show(R.string.usergrade_duiba_failed);
    }
}

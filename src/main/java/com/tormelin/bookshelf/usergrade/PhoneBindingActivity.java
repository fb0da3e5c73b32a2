package com.tormelin.bookshelf.usergrade;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.jiasoft.novelking.R;

/**
 * Binding a phone to the account: shows the account and the phone it has, sends the new number to
 * the server (action 50007) and, once bound, sets it on the session's user and returns.
 */
public class PhoneBindingActivity extends AccountPageActivity implements View.OnClickListener, DataPullListener {

    static final int ACTION_BIND_PHONE = 50007;

    private EditText input;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage(R.layout.account_binding, R.string.usergrade_phone_binding, "phone", "account");
        input = (EditText) findViewById(R.id.binding_input);
        input.setHint(R.string.circle_phone_hint);
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        findViewById(R.id.binding_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        phone = input.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(R.string.lk_request_no_empty);
            return;
        }
        new DataPullTask().pull(DataPullTask.PullType.ACT, ACTION_BIND_PHONE,
                new NetWriter().append("phone", phone).url(ACTION_BIND_PHONE),
                ProtocolData.BaseResponse.class, null, null, this, false);
    }

    @Override
    public void onPulled(int actionId, Object result, DataPullTask.RequestContext context) {
        ProtocolData.BaseResponse response = (ProtocolData.BaseResponse) result;
        if (response.resultState != 10000) {
            ToastUtil.show(response.errMsg);
            return;
        }
        SessionManager.getUserInfo().setPhone(phone);
        setResult(RESULT_OK, new Intent().putExtra(UserEditActivity.PHONE_KEY, phone));
        finish();
    }

    @Override
    public void onError(int actionId, int errorCode, DataPullTask.RequestContext context) {
        ToastUtil.show(R.string.usergrade_bind_failed);
    }
}

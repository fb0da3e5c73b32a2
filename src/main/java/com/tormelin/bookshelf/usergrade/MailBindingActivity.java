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
import com.jiasoft.novelking.R;

/**
 * Binding an email address to the account: shows the address it has, sends the new one to the
 * server (action 50006) and, once bound, returns it under UserEditActivity.EMAIL_KEY.
 */
public class MailBindingActivity extends AccountPageActivity implements View.OnClickListener, DataPullListener {

    static final int ACTION_BIND_EMAIL = 50006;

    private EditText input;
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage(R.layout.account_binding, R.string.usergrade_mail_binding, "eMail");
        input = (EditText) findViewById(R.id.binding_input);
        input.setHint(R.string.usergrade_mail_hint);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        findViewById(R.id.binding_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        email = input.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastUtil.show(R.string.usergrade_mail_empty);
            return;
        }
        new DataPullTask().pull(DataPullTask.PullType.ACT, ACTION_BIND_EMAIL,
                new NetWriter().append("email", email).url(ACTION_BIND_EMAIL),
                ProtocolData.BaseResponse.class, null, null, this, false);
    }

    @Override
    public void onPulled(int actionId, Object result, DataPullTask.RequestContext context) {
        ProtocolData.BaseResponse response = (ProtocolData.BaseResponse) result;
        if (response.resultState != 10000) {
            ToastUtil.show(response.errMsg);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(UserEditActivity.EMAIL_KEY, email));
        finish();
    }

    @Override
    public void onError(int actionId, int errorCode, DataPullTask.RequestContext context) {
        ToastUtil.show(R.string.usergrade_bind_failed);
    }
}

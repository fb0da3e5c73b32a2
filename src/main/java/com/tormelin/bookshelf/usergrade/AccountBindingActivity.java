/*
 * Subclasses call showBinding from onCreate to lay out the page and set the action, the parameter
 * name and the empty message. A confirm click trims the input and sends it as param through a
 * DataPullTask, with this object as the listener. onPulled hands that same value to onBound when
 * the answer's resultState is 10000.
 */
package com.tormelin.bookshelf.usergrade;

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
 * Binding a value to the account: the page takes it, an empty one is told, the server's action
 * binds it, and its refusal is told; once bound, onBound has it.
 */
abstract class AccountBindingActivity extends AccountPageActivity implements View.OnClickListener, DataPullListener {

    private int actionId;
    private String param;
    private int emptyMessage;
    private EditText input;
    /**
     * The value sent last, kept so that onPulled can hand it to onBound once the server agrees.
     */
    private String value;

    /** Shows the binding page for the action, which takes the value as param. */
    protected void showBinding(int titleRes, int hintRes, int inputType, int emptyMessage, int actionId,
            String param, String... keys) {
        // The page is laid out first, because the input and the confirm button are looked up in
        // account_binding.
        showPage(R.layout.account_binding, titleRes, keys);
        this.actionId = actionId;
        this.param = param;
        this.emptyMessage = emptyMessage;
        input = (EditText) findViewById(R.id.binding_input);
        input.setHint(hintRes);
        input.setInputType(inputType);
        findViewById(R.id.binding_confirm).setOnClickListener(this);
    }

    /** The value is bound on the server. */
    protected abstract void onBound(String value);

    @Override
    public void onClick(View v) {
        value = input.getText().toString().trim();
        // Input made only of spaces is empty after trimming, so nothing is sent.
        if (TextUtils.isEmpty(value)) {
            ToastUtil.show(emptyMessage);
            return;
        }
        new DataPullTask().pull(DataPullTask.PullType.ACT, actionId, new NetWriter().append(param, value).url(actionId),
                ProtocolData.BaseResponse.class, null, null, this, false);
    }

    @Override
    public void onPulled(int actionId, Object result, DataPullTask.RequestContext context) {
        ProtocolData.BaseResponse response = (ProtocolData.BaseResponse) result;
        // Any state but 10000 is a refusal: its errMsg is shown and onBound isn't called.
        if (response.resultState != 10000) {
            ToastUtil.show(response.errMsg);
            return;
        }
        onBound(value);
    }

    @Override
    public void onError(int actionId, int errorCode, DataPullTask.RequestContext context) {
        ToastUtil.show(R.string.usergrade_bind_failed);
    }
}

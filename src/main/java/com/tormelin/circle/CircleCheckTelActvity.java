/*
 * Screen for binding a phone number. Once a number is stored in the "circletel" preferences, the
 * field and the button are locked and show that number. Otherwise the screen watches typing: the
 * first three characters must occur in the china_mobile_value string array before submit sends the
 * number to protocol 50029. PhoneCheckListener saves the number on a positive reply and then calls
 * refreshViewState, which locks the form or enables it again depending on whether a number is
 * stored.
 */
package com.tormelin.circle;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.AppUtils;
import com.jiasoft.novelking.R;

/**
 * 绑定手机
 */
public class CircleCheckTelActvity extends BaseActivity implements
        TextWatcher, OnClickListener
{

    /**
     * Opened in loadConfig, and read by refreshViewState during initViews, so loadConfig must run
     * first.
     */
    SharedPreferences prefs;

    /**
     * Filled in loadConfig; if it is null or empty, matchPhoneType rejects every prefix.
     */
    String[] chinaMobile = null;
    /**
     * Set only by afterTextChanged, and submit refuses while it is false; text shorter than three
     * characters leaves it at its last value.
     */
    boolean validNumber  = false;

    Button   submit;
    TextView successTextView;
    TextView failureTextView;
    EditText editText;

    /**
     * Serves both as the preferences file name and as the key under which the bound number is
     * stored.
     */
    final String prefName = "circletel";

    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reader_circle_check_tel);
        loadConfig();

        initViews();// 初始化 控件引用

    }

    // 加载各种配置
    private void loadConfig()
    {
        chinaMobile = getResources().getStringArray(R.array.china_mobile_value);

        prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    // 初始化 控件引用
    private void initViews()
    {
        TextView titleTextView = (TextView) findViewById(R.id.name_label);
        titleTextView.setText(R.string.reader_circle_check_tel);
        View back = findViewById(R.id.common_back);
        back.setBackgroundResource(R.drawable.btn_topbar_back_selector);
        back.setOnClickListener(CircleCheckTelActvity.this);
        successTextView = (TextView) findViewById(R.id.success);
        failureTextView = (TextView) findViewById(R.id.failure);
        editText = (EditText) findViewById(R.id.phone_no);
        submit = (Button) findViewById(R.id.submit);
        refreshViewState();
    }

    // 所有控件的可见性，可见内容在此方法里， 方便在无刷新时状态变化时，调用
    final void refreshViewState()
    {
        if (prefs.contains(prefName))
        {
            // The watcher is removed before setText so that writing the stored number does not run
            // afterTextChanged.
            editText.removeTextChangedListener(this);
            submit.setOnClickListener(null);

            editText.setText(prefs.getString(prefName, ""));

            editText.setEnabled(false);
            submit.setEnabled(false);
            submit.setText(R.string.reader_circle_check_tel_validated);
        }
        else
        {
            editText.setEnabled(true);
            submit.setEnabled(true);

            editText.addTextChangedListener(this);
            submit.setOnClickListener(this);
            submit.setText(R.string.reader_circle_check_tel_validate);
        }

    }

    /**
     * The success and failure views are shown one at a time; INVISIBLE keeps their layout space,
     * so the screen does not shift.
     */
    final void showFailure(String str)
    {
        successTextView.setVisibility(View.INVISIBLE);
        failureTextView.setVisibility(View.VISIBLE);
        failureTextView.setText(str);
    }

    final void showSuccess(String str)
    {
        successTextView.setVisibility(View.VISIBLE);
        failureTextView.setVisibility(View.INVISIBLE);
        successTextView.setText(str);
    }

    private void hideResultViews()
    {
        successTextView.setVisibility(View.INVISIBLE);
        failureTextView.setVisibility(View.INVISIBLE);
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {

            case R.id.common_back:
            {
                finish();
                break;
            }
            case R.id.submit:
            { // 提交
                // The trimmed text is what gets sent and what PhoneCheckListener stores.
                String str = editText.getText().toString().trim();
                if (TextUtils.isEmpty(str))
                {
                    ToastUtil.show(R.string.lk_request_no_empty);
                    return;
                }

                // 检查的号码是否合法
                if (!validNumber)
                {
                    // validNumber reflects only the three-character prefix check; the rest of the
                    // number is not checked here.
                    ToastUtil.show(R.string.edit_phone_text10);
                    return;
                }

                NetWriter nw = new NetWriter();
                nw.append("Phone", str);
                String url = nw.url(50029);

                DataPullTask pullTask = new DataPullTask();
                // Both controls stay disabled while the request runs; PhoneCheckListener restores
                // them through refreshViewState.
                submit.setEnabled(false);
                editText.setEnabled(false);
                
                pullTask.pull(DataPullTask.PullType.ACT,
                        7001, url,
                        ProtocolData.CheckNewUserPhoneResponse.class, null,
                        null, new PhoneCheckListener(this,str), true);

                break;
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onStop()
    {
        AppUtils.hideSoftInput(this);
        super.onStop();
    }

    public void afterTextChanged(Editable s)
    {
        String str = editText.getText().toString().trim();
        // Only the first three characters are checked: "1381234" becomes "138" and is accepted if
        // any array entry contains "138". Shorter text only hides the messages.
        if (str.length() >= 3)
        {
            str = str.substring(0, 3);
            if (!matchPhoneType(str))
            {
                validNumber = false;
                showFailure(getResources().getString(
                        R.string.edit_phone_text10));
            }
            else
            {
                validNumber = true;
                hideResultViews();
            }
        }
        else
        {
            hideResultViews();
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
            int after)
    {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    private boolean matchPhoneType(String keyword)
    {
        if (chinaMobile == null || chinaMobile.length <= 0)
        {
            return false;
        }
        else
        {
            for (int i = 0; i < chinaMobile.length; i++)
            {

                // contains is used, not equals, so a prefix matches if it occurs anywhere inside
                // an entry.
                if (chinaMobile[i].contains(keyword))
                {
                    return true;
                }
            }
        }
        return false;

    }
    
   

}

/*
 * Supplies AccountBindingActivity's settings: phone keypad input, the "phone" request parameter,
 * and the "phone" and "account" extras shown on the page.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;

import com.tormelin.zone.sessionmanage.SessionManager;
import com.jiasoft.novelking.R;

/**
 * Binding a phone to the account: shows the account and the phone it has, sends the new number to
 * the server (action 50007) and, once bound, sets it on the session's user and returns.
 */
public class PhoneBindingActivity extends AccountBindingActivity {

    static final int ACTION_BIND_PHONE = 50007;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBinding(R.string.usergrade_phone_binding, R.string.circle_phone_hint, InputType.TYPE_CLASS_PHONE,
                R.string.lk_request_no_empty, ACTION_BIND_PHONE, "phone", "phone", "account");
    }

    @Override
    protected void onBound(String phone) {
        // The session's user is updated before returning, so code that reads SessionManager sees
        // the new phone even without the result.
        SessionManager.getUserInfo().setPhone(phone);
        setResult(RESULT_OK, new Intent().putExtra(UserEditActivity.PHONE_KEY, phone));
        finish();
    }
}

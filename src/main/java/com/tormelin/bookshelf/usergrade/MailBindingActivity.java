/*
 * Supplies AccountBindingActivity's settings: email input type, the "email" request parameter, and
 * the "eMail" extra shown on the page.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;

import com.jiasoft.novelking.R;

/**
 * Binding an email address to the account: shows the address it has, sends the new one to the
 * server (action 50006) and, once bound, returns it under UserEditActivity.EMAIL_KEY.
 */
public class MailBindingActivity extends AccountBindingActivity {

    static final int ACTION_BIND_EMAIL = 50006;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBinding(R.string.usergrade_mail_binding, R.string.usergrade_mail_hint,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                R.string.usergrade_mail_empty, ACTION_BIND_EMAIL, "email", "eMail");
    }

    @Override
    protected void onBound(String email) {
        // The caller gets the bound address back through the activity result, which finishing
        // right after delivers.
        setResult(RESULT_OK, new Intent().putExtra(UserEditActivity.EMAIL_KEY, email));
        finish();
    }
}

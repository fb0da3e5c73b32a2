package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;

import com.jiasoft.novelking.R;

/**
 * Binding an email address to the account: shows the address it has.
 */
public class MailBindingActivity extends AccountPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage(R.string.usergrade_mail_binding, "eMail");
    }
}

package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.jiasoft.novelking.R;

/**
 * Phone binding: shows the phone number and the account that it is opened with.
 */
public class PhoneBindingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_binding);
        ((TextView) findViewById(R.id.phone)).setText(getIntent().getStringExtra("phone"));
        ((TextView) findViewById(R.id.account)).setText(getIntent().getStringExtra("account"));
    }
}

/*
 * Shows the reset-password page through the shared account page, with the reset title and the keys
 * "account" and "isAutoAccount ".
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;

import com.jiasoft.novelking.R;

/**
 * Setting a new password: shows the account, and whether the app made it.
 */
public class ResetPasswardActivity extends AccountPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage(R.string.usergrade_reset_title, "account", "isAutoAccount ");
    }
}

/*
 * Fills the account page layout with the sign-in title and a text saying sign-in is unavailable.
 */
package com.tormelin.zone.sessionmanage;

import android.os.Bundle;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.jiasoft.novelking.R;

/**
 * The sign-in screen. Signing in is the maker's service, which isn't rebuilt here: the screen says
 * so and signs no one in, and the screen that opened it hears RESULT_CANCELED.
 */
public class UserLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_page);
        ((TextView) findViewById(R.id.page_title)).setText(R.string.user_login);
        ((TextView) findViewById(R.id.page_text)).setText(R.string.sign_in_unavailable);
        // Set in onCreate, so the cancel holds however the user leaves the screen, with no button
        // needed for it.
        setResult(RESULT_CANCELED);
    }
}

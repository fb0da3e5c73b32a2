package com.tormelin.zone.sessionmanage;

import android.os.Bundle;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.jiasoft.novelking.R;

/**
 * The sign-in screen, opened when the server asks for a signed-in user.
 */
public class UserLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.user_login);
        setContentView(title);
    }
}

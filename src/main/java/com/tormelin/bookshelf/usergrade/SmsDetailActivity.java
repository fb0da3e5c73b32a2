/*
 * Shows the nickname of the user passed in the intent as a single text view, in place of a layout.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.zone.personal.MessageMetaData;

/**
 * The private messages with one user, the intent's "message_user".
 */
public class SmsDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, which shows an empty name; an extra of any other
        // Serializable type makes this cast throw ClassCastException.
        MessageMetaData.Entry user = (MessageMetaData.Entry) getIntent().getSerializableExtra("message_user");
        TextView name = new TextView(this);
        name.setText(user == null ? "" : user.nickName);
        setContentView(name);
    }
}

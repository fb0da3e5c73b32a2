/*
 * Subclasses call showPage once they want their layout. It sets the content view, fills
 * page_title, and writes each intent extra that is present as "key: value".
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.jiasoft.novelking.R;

/**
 * An account screen in its plainest form: its title, and the values that its intent carries, one a
 * line.
 */
abstract class AccountPageActivity extends BaseActivity {

    /** Shows the page under the title, with the intent's values of the keys that it holds. */
    protected void showPage(int titleRes, String... keys) {
        showPage(R.layout.account_page, titleRes, keys);
    }

    /** The same in another layout that holds page_title and page_text. */
    protected void showPage(int layoutRes, int titleRes, String... keys) {
        setContentView(layoutRes);
        ((TextView) findViewById(R.id.page_title)).setText(titleRes);
        StringBuilder text = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        for (String key : keys) {
            // An intent without extras, or a key it lacks, adds no line rather than failing.
            Object value = extras == null ? null : extras.get(key);
            if (value != null) {
                // Each line ends in a newline, and the final trim removes the last one; keys
                // "phone" and "account", both set, give "phone: x", a newline, then "account: y".
                text.append(key.trim()).append(": ").append(value).append('\n');
            }
        }
        ((TextView) findViewById(R.id.page_text)).setText(text.toString().trim());
    }
}

/*
 * Shows only the code-check title: showPage is given no keys, so the text below it is empty.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;

import com.jiasoft.novelking.R;

/**
 * Redeeming a code for perks.
 */
public class CodeCheckActivity extends AccountPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage(R.string.usergrade_code_check);
    }
}

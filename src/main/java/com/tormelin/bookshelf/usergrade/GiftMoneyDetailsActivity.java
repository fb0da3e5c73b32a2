/*
 * Shows only the gift-money title: showPage is given no keys, so no intent values appear beneath
 * it.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;

import com.jiasoft.novelking.R;

/**
 * The details of the user's gift coins.
 */
public class GiftMoneyDetailsActivity extends AccountPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage(R.string.usergrade_gift_money);
    }
}

/*
 * Shows the address page through the shared account page, with the address title and the keys
 * "country", "province" and "city".
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;

import com.jiasoft.novelking.R;

/**
 * Choosing where the user lives: shows the country, province and city it has.
 */
public class UserProvinceCicyActicivity extends AccountPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage(R.string.usergrade_life_address, "country", "province", "city");
    }
}

package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;

import com.jiasoft.novelking.R;

/**
 * Editing the profile: shows the profile that it is given.
 */
public class PersonalEditActivity extends AccountPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage(R.string.usergrade_personal_edit, "name", "gender", "account", "viplv", "vipscore", "explv", "birthday", "country", "province", "city");
    }
}

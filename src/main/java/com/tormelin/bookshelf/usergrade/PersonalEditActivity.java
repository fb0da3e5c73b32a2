/*
 * onCreate fills the fields from the intent. A confirm click hands the trimmed values to a
 * ProfileSaveTask, which sends them and, on success, sets the result and finishes this activity.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.tormelin.BaseActivity;
import com.jiasoft.novelking.R;

/**
 * Editing the profile: the name, the gender and where the user lives, given under
 * UserEditActivity's keys, saved on the server (ProfileSaveTask) and, once saved, returned under
 * them (the birthday and country go back as they came).
 */
public class PersonalEditActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEdit;
    private RadioGroup genderGroup;
    private EditText provinceEdit;
    private EditText cityEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_edit);
        Intent intent = getIntent();
        nameEdit = (EditText) findViewById(R.id.edit_name);
        nameEdit.setText(intent.getStringExtra(UserEditActivity.NAME_KEY));
        genderGroup = (RadioGroup) findViewById(R.id.edit_gender);
        int gender = intent.getIntExtra(UserEditActivity.GENDER_KEY, 0);
        // Gender is coded 0 for unset, 1 for male and 2 for female; any other value leaves the
        // group with nothing checked.
        genderGroup.check(gender == 1 ? R.id.edit_male : gender == 2 ? R.id.edit_female : View.NO_ID);
        provinceEdit = (EditText) findViewById(R.id.edit_province);
        provinceEdit.setText(intent.getStringExtra(UserEditActivity.PROVINCE_KEY));
        cityEdit = (EditText) findViewById(R.id.edit_city);
        cityEdit.setText(intent.getStringExtra(UserEditActivity.CITY_KEY));
        findViewById(R.id.edit_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getCheckedRadioButtonId returns -1 when nothing is checked, which maps back to gender 0.
        int checked = genderGroup.getCheckedRadioButtonId();
        // No avatar is passed, so only the text fields are sent. A fresh intent collects the saved
        // values, and birthday and country are copied from the incoming intent. true makes the
        // task finish this screen once the profile is saved.
        new ProfileSaveTask(this, new Intent(), null, nameEdit.getText().toString().trim(),
                checked == R.id.edit_male ? 1 : checked == R.id.edit_female ? 2 : 0,
                provinceEdit.getText().toString().trim(), cityEdit.getText().toString().trim(),
                getIntent().getStringExtra(UserEditActivity.BIRTHDAY_KEY),
                getIntent().getStringExtra(UserEditActivity.COUNTRY_KEY), true).execute();
    }
}

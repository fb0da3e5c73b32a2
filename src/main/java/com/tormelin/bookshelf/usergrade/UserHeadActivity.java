/*
 * Builds an image view in code and hands it to the shared image puller, along with the intent's
 * URL and the big default avatar drawable.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.widget.ImageView;

import com.tormelin.BaseActivity;
import com.tormelin.common.data.DrawablePullerFactory;
import com.jiasoft.novelking.R;

/**
 * The user's avatar shown large: the image at the intent's "head_url".
 */
public class UserHeadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView head = new ImageView(this);
        // The avatar string is set as the content description, so screen readers still have a
        // label while no image is loaded.
        head.setContentDescription(getString(R.string.menu_avatar));
        setContentView(head);
        // A missing "head_url" extra passes null as the URL to the puller.
        DrawablePullerFactory.getPullover().pullForImageView(getIntent().getStringExtra("head_url"),
                R.drawable.default_big_avatar, head);
    }
}

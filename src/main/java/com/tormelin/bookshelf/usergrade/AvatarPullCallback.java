/*
 * The image loader calls onPulled with the loaded drawable; the view is updated only while the
 * activity isn't finishing, and only with a real drawable.
 */
package com.tormelin.bookshelf.usergrade;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tormelin.common.data.IDrawablePullover;

/**
 * Shows the pulled avatar in the profile page's image view, while the page is open.
 */
class AvatarPullCallback implements IDrawablePullover.OnPulledListener {

    private final UserEditActivity activity;
    private final ImageView imageView;

    AvatarPullCallback(UserEditActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onPulled(String url, Drawable drawable) {
        // A null drawable leaves the current image in place.
        if (!activity.isFinishing() && drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }
}

/*
 * Retries a power button's action once the permission it needed has been granted.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.permission.PermissionRequest;

/**
 * The permission asked before a power button (the view with this id) could act: once granted the
 * button is pressed again, with its tag saying that the permission is there.
 */
class PowerPermissionCallback implements PermissionRequest.Callback {
    final TextViewerActivity activity;
    final int powerResId;

    PowerPermissionCallback(TextViewerActivity activity, int powerResId) {
        this.activity = activity;
        this.powerResId = powerResId;
    }

    @Override
    public void onPermissionResult(boolean granted) {
        View power = activity.findViewById(powerResId);
        // A denial, or a button no longer in the layout, ends the request without a retry.
        if (granted && power != null) {
            // BooleanHolder is an inner class of the activity, so it is built through the activity
            // instance.
            power.setTag(activity.new BooleanHolder(true));
            // performClick runs the button's own listener again, which can then read the tag.
            power.performClick();
        }
    }
}

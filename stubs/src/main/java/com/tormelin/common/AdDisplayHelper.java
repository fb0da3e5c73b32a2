// Stand-in for the ad service, which can't be had here: the ad that would show over the activity,
// or in the container when one is given, never comes, so show() shows nothing.
package com.tormelin.common;

import android.app.Activity;
import android.view.ViewGroup;

public class AdDisplayHelper {

    public AdDisplayHelper(Activity activity, ViewGroup container) {
    }

    public void show() {
    }
}

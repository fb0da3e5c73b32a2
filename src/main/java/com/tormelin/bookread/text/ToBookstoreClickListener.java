/*
 * Looks for the home activity in the app's activity stack before it closes the reader.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tormelin.common.ActivityStack;
import com.tormelin.home.Changdu;

/** Leaves the reader for the home screen, which opens its book store. */
class ToBookstoreClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    ToBookstoreClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Activity home = ActivityStack.getInstance().findActivity(a -> a instanceof Changdu);
        if (home == null) {
            // With no home screen in the stack, it is started; CLEAR_TOP with SINGLE_TOP reuses an
            // instance already at the top instead of stacking a second one.
            Intent intent = new Intent(activity, Changdu.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        } else {
            ((Changdu) home).openBookStore();
        }
        // Runs on both paths, after home was started or told to open the store.
        activity.finishReading();
    }
}

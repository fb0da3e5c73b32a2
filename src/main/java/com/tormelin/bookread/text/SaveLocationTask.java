/*
 * Writes a reading location, fixed when the task is built, through the reader's panel holder on
 * the AsyncTask background thread, so the write stays off the UI thread.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;

import com.tormelin.bookread.text.readfile.ReadLocation;

/** Keeps the reading location of an online book in the background. */
class SaveLocationTask extends AsyncTask<Void, Void, Void> {
    final TextViewerActivity activity;
    final ReadLocation location;

    SaveLocationTask(TextViewerActivity activity, ReadLocation location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // When there is no holder, the location is not saved.
        if (activity.panelHolder != null) {
            activity.panelHolder.save(location);
        }
        return null;
    }
}

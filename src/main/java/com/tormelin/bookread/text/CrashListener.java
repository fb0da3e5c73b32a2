/*
 * Hooks the reader into the crash reporter, so saveCurrentRecord runs when an uncaught error is
 * reported.
 */
package com.tormelin.bookread.text;

import com.tormelin.bugs.CrashReporter;

/** Before the app goes down with an error, the reading position is kept. */
class CrashListener implements CrashReporter.Listener {
    final TextViewerActivity activity;

    CrashListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCrash(Thread thread, Throwable error) {
        // The thread and the error are ignored; only the reading record is written.
        activity.saveCurrentRecord();
    }
}

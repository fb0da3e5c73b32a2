/*
 * Tracks the phone call state on the activity and pauses or resumes the auto pager when that state
 * changes.
 */
package com.tormelin.bookread.text;

/** A call pauses reading aloud; when it ends, reading aloud goes on. */
class ViewerPhoneCallback implements ReadPhoneReceiver.Callback {
    final TextViewerActivity activity;

    ViewerPhoneCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(boolean inCall) {
        // The previous state is read before it is overwritten; the resume step depends on it.
        boolean wasInCall = activity.isPhoneCallIn;
        // Recorded even when there is no auto pager, so the flag stays correct for later.
        activity.isPhoneCallIn = inCall;
        if (activity.autoPager == null) {
            return;
        }
        if (inCall) {
            activity.autoPager.pauseForCall();
        } else if (wasInCall) {
            activity.autoPager.resume();
        }
    }
}

/*
 * Acts only on the unplugged event, and only while the auto pager is playing. Plugging earphones
 * back in does not resume playback.
 */
package com.tormelin.bookread.text;

import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;

/** Reading aloud pauses when the earphones are pulled out, so it does not go on over the speaker. */
class ViewerEarphoneCallback implements EarphoneChangeBroadcastReceiver.Callback {
    final TextViewerActivity activity;

    ViewerEarphoneCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEarphoneChanged(boolean plugged) {
        if (!plugged && activity.autoPager != null && activity.autoPager.isPlaying()) {
            activity.autoPager.pause();
            // The notification is shown after pausing, so it reflects the paused state.
            activity.showListenNotification();
        }
    }
}

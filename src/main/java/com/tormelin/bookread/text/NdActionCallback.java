/*
 * Ends the wait shown for a reader action and shows the server's message as a short toast, whether
 * the action succeeded or failed.
 */
package com.tormelin.bookread.text;

import android.widget.Toast;

import com.tormelin.netprotocol.ProtocolData.Response_7001;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

/** The answer to an action run from the reader (its download, a user action): its message is shown. */
class NdActionCallback implements ReaduserdoNdAction.ActionCallback {
    final TextViewerActivity activity;

    NdActionCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReadUserDoSuccess(Response_7001 response) {
        // The wait is hidden before the message is checked, so it ends even when there is nothing
        // to show.
        activity.hideWaiting();
        // A null response, or one with a null or empty message, hides the wait and shows nothing.
        if (response != null && response.message != null && !response.message.isEmpty()) {
            Toast.makeText(activity, response.message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onReadUserDoFail(Response_7001 response) {
        // A failure is handled exactly like a success.
        onReadUserDoSuccess(response);
    }
}

/*
 * Handles the server's answer to the comment bar's right-button action for a StyleActivity. A
 * resultState of 10003 opens the sign-in screen; any other answer goes to the style layout's
 * formLoadCallback, and a failure is ignored.
 */
package com.tormelin.zone.style;

import android.content.Intent;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

/**
 * The result of the comment bar's right button: the forms it answers with go into the page.
 */
class ActionCallback implements ReaduserdoNdAction.ActionCallback {
    final StyleActivity activity;

    ActionCallback(StyleActivity activity, boolean terminate) {
        this.activity = activity;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
        if (response.resultState == 10003) {
            activity.startActivity(new Intent(activity, UserLoginActivity.class));
            // Returns so that the answer is not also passed to the layout.
            return;
        }
        activity.getStyleLayout().formLoadCallback.onReadUserDoSuccess(response);
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 response) {
    }
}

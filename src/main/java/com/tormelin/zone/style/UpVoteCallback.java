/*
 * Carries the views and state of one up-vote tap until the server answers, then either opens
 * sign-in or asks the activity to apply the new count. Everything it needs is taken at
 * construction, so the answer is applied to the views that were tapped, even if others were tapped
 * since.
 */
package com.tormelin.zone.style;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

/**
 * Shows the result of the comment bar's up-vote, or opens sign-in when the server asks for it.
 */
class UpVoteCallback implements ReaduserdoNdAction.ActionCallback {
    final StyleActivity activity;
    private final Context context;
    private final TextView countView;
    private final String actionUrl;
    private final boolean upVoted;
    private final View parent;
    private final View upVoteView;
    private final boolean isFromLeftLayout;

    UpVoteCallback(StyleActivity activity, Context context, TextView countView, String actionUrl, boolean upVoted,
            View parent, View upVoteView, boolean isFromLeftLayout) {
        this.activity = activity;
        this.context = context;
        this.countView = countView;
        this.actionUrl = actionUrl;
        this.upVoted = upVoted;
        this.parent = parent;
        this.upVoteView = upVoteView;
        this.isFromLeftLayout = isFromLeftLayout;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
        // resultState 10003 opens sign-in from the given context; otherwise the views change only
        // when actionNewStatus is 1, and any other status leaves them as they are.
        if (response.resultState == 10003) {
            context.startActivity(new Intent(context, UserLoginActivity.class));
        } else if (response.actionNewStatus == 1) {
            activity.applyUpVoteChange(parent, upVoteView, countView, isFromLeftLayout, upVoted, actionUrl,
                    response.actionNewCountString);
        }
    }

    /**
     * A failed request changes nothing.
     */
    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 response) {
    }
}

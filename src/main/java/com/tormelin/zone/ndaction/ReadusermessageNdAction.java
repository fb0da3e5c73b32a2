/*
 * Opens StyleActivity at the server url of the link's request; a bare query is completed by
 * UrlBuilder. Without an activity the link is unhandled.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;

import com.tormelin.zone.style.StyleActivity;

/**
 * "readusermessage": opens a user's page, the server's style page at the link's request, such as
 * "ndaction:readusermessage(actionid=8201&userid=2001)".
 */
public class ReadusermessageNdAction extends NdAction {

    @Override
    protected boolean execute() {
        if (activity == null) {
            return false;
        }
        activity.startActivity(new Intent(activity, StyleActivity.class)
                .putExtra(StyleActivity.KEY_VISIT_URL, requestUrl()));
        return true;
    }
}

/*
 * Opens RealVoiceActivity with the link's "id" parameter as the book id, which is null when the
 * link has none; without an activity the link is unhandled.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;

import com.tormelin.realvoice.RealVoiceActivity;

/** "tovoiceplayer(id=..)": opens the audiobook player for the book of that id. */
public class ToVoicePlayerNdAction extends NdAction {

    @Override
    protected boolean execute() {
        if (activity == null) {
            return false;
        }
        activity.startActivity(new Intent(activity, RealVoiceActivity.class)
                .putExtra(RealVoiceActivity.bookIdKey, actionUrl.getParameter("id")));
        return true;
    }
}

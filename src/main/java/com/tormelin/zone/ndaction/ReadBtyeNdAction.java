/*
 * Opens the page of a "readbyte" link, or gives the link to a listener instead. With a listener,
 * its answer is the result and nothing is opened. Otherwise an activity is required: AppUtils
 * chooses the activity class from the link url, and it is started in a new task with the link as
 * "code_visit_url".
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.os.Bundle;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.storage.AppUtils;

/**
 * "readbyte": opens a book's page, the activity that AppUtils names for the link, with the link
 * as its visit url. A listener, when one is given, gets the link instead.
 */
public class ReadBtyeNdAction extends NdAction {

    public interface Callback extends NdAction.Listener {
    }

    @Override
    protected boolean execute() {
        if (listener != null) {
            return listener.onAction(requestActionId(), actionUrl);
        }
        if (activity == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString("code_visit_url", actionUrl.getUrl());
        AbstractActivityGroup.ActivityStarter.start(activity, AppUtils.resolveActivityClass(actionUrl.getUrl()).getName(),
                bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
        return true;
    }
}

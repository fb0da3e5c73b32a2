/*
 * Opens the action string stored as a view's tag. A readuserdo action goes to the static
 * ActionDispatcher.dispatch with a ReadUserDoCallback; any other action goes through the
 * dispatcher of the view's Activity. An empty tag does nothing.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.ActionParser;

class MixSpecialTagClickListener implements View.OnClickListener {
	final MixSpecialCreator creator;

	MixSpecialTagClickListener(MixSpecialCreator creator) {
		this.creator = creator;
	}

	@Override
	public void onClick(View v) {
		// The tag must be a String, as bindRightInfo sets it, and the view's context is cast to
		// Activity.
		final String tag = (String) v.getTag();
		if (!StringUtil.isEmpty(tag)) {
			Activity activity = (Activity) v.getContext();
			if (activity != null) {
				ActionParser.ActionUrl actionUrl = ActionParser.ActionUrl.parse(tag);
				if (actionUrl != null && "readuserdo".equals(actionUrl.getActionName())) {
					ActionDispatcher.dispatch(activity, tag, "", null, new ReadUserDoCallback(this));
				} else {
					ActionDispatcher dispatcher = ActionDispatcher.from(activity);
					dispatcher.dispatch(null, tag, null, null, true);
				}
			}
		}
	}
}

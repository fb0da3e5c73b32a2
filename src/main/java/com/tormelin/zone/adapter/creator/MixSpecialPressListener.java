/*
 * When the creator's pressedState is set, any press change on the row marks the visible rightInfo
 * and rightIcon inside it as not pressed. The pressed value passed in is ignored.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.common.view.OnPressListener;
import com.jiasoft.novelking.R;

class MixSpecialPressListener implements OnPressListener {
	final MixSpecialCreator creator;

	MixSpecialPressListener(MixSpecialCreator creator) {
		this.creator = creator;
	}

	@Override
	public void onPressChanged(View view, boolean pressed) {

		if (creator.pressedState) {
			if (view != null) {
				View ics = view.findViewById(R.id.rightInfo);
				creator.setPressedState(ics, false);
				ics = view.findViewById(R.id.rightIcon);
				creator.setPressedState(ics, false);
			}
		}
	}
}

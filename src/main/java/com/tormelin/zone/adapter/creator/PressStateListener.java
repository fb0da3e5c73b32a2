/*
 * When the owning creator has showRightInfo set, any press change on the row forces its rightInfo
 * and rightIcon views to unpressed, whatever the pressed argument says.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.common.view.OnPressListener;
import com.jiasoft.novelking.R;

class PressStateListener implements OnPressListener {
	
	final MixCommonItemCreator owner;

	PressStateListener(MixCommonItemCreator owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void onPressChanged(View view, boolean pressed) {
		if (owner.showRightInfo && view != null) {
			// If the row lacks either id, the lookup gives null and setViewPressed skips it.
			owner.setViewPressed(view.findViewById(R.id.rightInfo), false);
			owner.setViewPressed(view.findViewById(R.id.rightIcon), false);
		}
	}
	
}

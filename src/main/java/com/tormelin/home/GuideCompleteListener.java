/*
 * Finishing the shelf guide while the home screen's hasStatusBar flag is set refreshes the shelf
 * layout and status and notifies a visible shelf activity.
 */
package com.tormelin.home;

import android.app.Activity;

import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfHelper;
import com.tormelin.common.guide.GuideManager;

class GuideCompleteListener implements GuideManager.GuideListener{

	final Changdu home;

	GuideCompleteListener(Changdu home) {
		this.home = home;
	}
	@Override
	public void onGuideStepDone(GuideManager.GuideType type) {
		if(type==GuideManager.GuideType.shelf && home.hasStatusBar){
			BookShelfHelper.refreshLayout(Changdu.sInstance);
			BookShelfHelper.refreshStatus(Changdu.sInstance);
			// Clearing the flag here means later shelf-guide completions skip the refresh and the
			// callback.
			home.hasStatusBar = false;
			Activity activity = home.getCurrentActivity();
			if(activity instanceof BookShelfActivity){
				((BookShelfActivity)activity).onShelfGuideDone();
			}
		}
	}
}

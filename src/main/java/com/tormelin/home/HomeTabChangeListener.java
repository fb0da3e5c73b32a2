/*
 * Drives tab switches on the home tab group. onPrepare stores the tab about to open in pendingTab.
 * onTabChanged hides the keyboard, updates sliding for every tab but 3, opens that tab's content
 * and then refreshes the window. Tabs 0 and 2 bring the shelf or discovery child to the front, tab
 * 1 opens the store, and tab 3 shows an ad and schedules a pause message.
 */
package com.tormelin.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import com.tormelin.BaseActivity;
import com.tormelin.EventTracker;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.AdDisplayHelper;
import com.tormelin.common.WindowUtils;
import com.tormelin.common.view.TabGroup;
import com.tormelin.finder.FindActivity;
import com.tormelin.skin.SkinManager;
import com.tormelin.storage.AppUtils;

class HomeTabChangeListener extends TabGroup.TabChangeListener{

	final Changdu home;

	HomeTabChangeListener(Changdu home) {
		this.home = home;
	}

	@Override
	public void onPrepare(int newTab) {
		home.pendingTab = newTab;
	}

	@SuppressLint("NewApi")
	@Override
	public void onTabChanged(TabGroup tabGroup, int checkedId) {
		AppUtils.hideSoftInput(home);
		if (checkedId != 3) {
			home.setSlidingByTab(checkedId);
		}
		switch (checkedId) {
			case 0:
				home.startChildActivity(BookShelfActivity.class, null, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				setSoftInputResize();
				break;
			case 1:
				home.openBookStore();
				break;
			case 2: {
				try {
					// Opening tab 2 clears its red point and saves find_tab_red as false; failures
					// are only logged, so the tab still opens.
					home.tabGroup.setTabRedPoint(2, false, SkinManager.getInstance().getDrawable(
							"tab_find_selector"));
					home.prefs.edit().putBoolean("find_tab_red", false).commit();
				} catch (Exception e) {
					e.printStackTrace();
				}

				EventTracker.trackEventWithValue(home, "70001", "Changdu_标签_发现");
				home.startChildActivity(FindActivity.class, null,
						Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			}
				break;
			case 3:
				EventTracker.trackEventWithValue(home, "10013", "书架_按钮_上次");
				Activity activity = home.getCurrentActivity();
				AdDisplayHelper adHelper;
				// The ad is hosted by the current child activity when it is a BaseActivity, and
				// otherwise by the home activity.
				if(activity != null && activity instanceof BaseActivity){
					adHelper = new AdDisplayHelper(activity, null);
				} else{
					adHelper = new AdDisplayHelper(home, null);
				}
				adHelper.show();

				if(home.pauseHandler != null){
					// A message with what 0 and both args set to 1 reaches pauseHandler after 3000
					// ms; nothing is sent when the handler is null.
					home.pauseHandler.sendMessageDelayed(home.pauseHandler.obtainMessage(0, 1, 1), 3000);
				}
				setSoftInputResize();
				break;
		}
		WindowUtils.refreshWindow(home.getWindow());
	}

	/**
	 * Keeps the keyboard hidden and pans the window rather than resizing it; only tabs 0 and 3
	 * call this.
	 */
	private void setSoftInputResize() {
		home.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
}

/*
 * Handles a tap on the tab that is already selected. For tabs 0 and 2, the visible shelf or
 * discovery page is refreshed, or brought to the front if another child is showing. For tab 1, a
 * pending store URL is applied; with none pending, the group goes back if it can and otherwise
 * refreshes the store.
 */
package com.tormelin.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.view.TabGroup;
import com.tormelin.finder.FindActivity;
import com.tormelin.storage.AppUtils;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.search.SearchActivity;
import com.tormelin.zone.style.StyleActivity;

class HomeTabSelectListener implements TabGroup.ClickAgainListener{

	final Changdu home;

	HomeTabSelectListener(Changdu home) {
		this.home = home;
	}

	@Override
	public void onClickAgain(TabGroup group, int tabIndex) {
		if(tabIndex==1){
			AppUtils.hideSoftInput(home);
			Activity activity = home.getCurrentActivity();
			// The pending flag is cleared before acting, so it is used once and the next re-tap
			// takes the back-or-refresh path.
			if (home.storeUrlPending) {
				home.storeUrlPending = false;
				// BOOK_SHOP means the plain book store; any other value, including an empty one,
				// opens a StyleActivity with that URL.
				if (!TextUtils.isEmpty(home.storeUrl) && home.storeUrl.equals("BOOK_SHOP")) {
					// A search screen on top is popped first, so the checks below see the activity
					// beneath it.
					if (activity instanceof SearchActivity) {
						AbstractActivityGroup.ActivityStack.popActivity(activity);
						activity = home.getCurrentActivity();
					}
					if (activity instanceof StyleActivity) {
						home.startChildActivity(BookStoreActivity.class, null,
								Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						// The StyleActivity is removed only after the store starts, so going back
						// does not return to it.
						AbstractActivityGroup.ActivityStack.removeActivity(activity);
					} else if(activity instanceof BookStoreActivity){
						((BookStoreActivity) activity).refresh();
					}
				} else {
					Bundle b = new Bundle();
					b.putString("code_visit_url", home.storeUrl);
					b.putBoolean("from_book_shop", true);
					home.startChildActivity(StyleActivity.class, b, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				}
			} else {
				if (home.canGoBack()) {
					home.goBack();
				} else {
					if (activity instanceof BookStoreActivity ) {
						((BookStoreActivity) activity).refresh();
					}
				}
			}
		} else if(tabIndex==0){
			Activity activity = home.getCurrentActivity();
			if (activity!=null && activity instanceof BookShelfActivity) {
				((BookShelfActivity) activity).refreshShelf();
			} else {
				home.startChildActivity(BookShelfActivity.class, null, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			}
		} else if(tabIndex==2){
			Activity activity = home.getCurrentActivity();
			if (activity != null && activity instanceof FindActivity) {
				((FindActivity) activity).reloadPage();
			} else {
				home.startChildActivity(FindActivity.class, null, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			}
		}
	}
	
}

/*
 * Handles taps on the home screen's floating view, whose runtime id selects the mode. Id 1 signs
 * the user in and swaps in the signed background. Id 2 opens the stored banner action and then
 * turns the view back into the sign-in button. Repeat taps on the same view within 1000 ms are
 * dropped.
 */
package com.tormelin.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.skin.SkinManager;
import com.tormelin.storage.AppUtils;
import com.tormelin.ui.ViewUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.style.ActionHelper;

class HomeBannerClickListener implements View.OnClickListener{

	final Changdu home;

	HomeBannerClickListener(Changdu home) {
		this.home = home;
	}
	@Override
	public void onClick(View v) {
		if (AppUtils.canClick(v.hashCode(), 1000)) {
			int id = v.getId();
			// the suspending view's id is set at runtime: 1 = sign in, 2 = activity banner
			switch (id) {
				case 1:
					home.doSignIn();
					ViewUtil.setBackground(home.suspendLayout, SkinManager.getInstance().getDrawable("sign_02"));
					break;
				case 2:
					String actionUrl = AppUtils.getBannerActionUrl();
					// The banner is marked clicked before the URL is checked, so even an empty URL
					// uses it up.
					AppUtils.markBannerClicked();
					if(!TextUtils.isEmpty(actionUrl)){
						actionUrl = ActionHelper.toActionUrl(actionUrl);
						// A URL starting with ndaction: goes to the action dispatcher. Any other
						// URL opens in the in-app browser with the base parameters appended, and
						// the call is told whether the URL already has a query string.
						if (actionUrl.indexOf("ndaction:") == 0) {
							ActionDispatcher.from(home).dispatch(null, actionUrl, null, null, true);
						} else {
							actionUrl = NetWriter.addBaseParatoUrl(actionUrl, actionUrl.contains("?"));
							Bundle b = new Bundle();
							b.putString("code_visit_url", actionUrl);
							b.putBoolean("need_to_append_sessionid", false);
							Intent intent = new Intent(home, ShowInfoBrowserActivity.class);
							intent.putExtras(b);
							home.startActivity(intent);
						}
					}
					// Hiding the view, resetting its id to 1 and clearing the stored banner make
					// the next tap on it act as sign in.
					home.suspendingView.setVisibility(View.GONE);
					home.suspendingView.setId(1);
					AppUtils.setBannerInfo(false, null, null);
					break;
			}
		}
	}
}

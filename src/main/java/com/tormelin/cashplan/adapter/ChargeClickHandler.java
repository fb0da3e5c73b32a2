/*
 * Decides what a tap on a charge cell does by comparing the tapped entry's icon drawable id
 * against four known icons. Telephone and data entries open the in-app browser with a URL read
 * from online config params, the coin entry goes to the adapter's listener, the cash-check entry
 * only shows a not-available toast, and anything else opens the coin top-up.
 */
package com.tormelin.cashplan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.common.ToastUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.jiasoft.novelking.R;
import com.umeng.analytics.MobclickAgent;

class ChargeClickHandler implements View.OnClickListener {
	final ChargeAdapter adapter;

	ChargeClickHandler(ChargeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The tag is the ChargeHolder set by ChargeAdapter.getView, so this handler only works on
		// views produced by that adapter.
		ChargeAdapter.ChargeHolder holder = (ChargeAdapter.ChargeHolder) v.getTag();
		Context context = v.getContext();
		Activity activity = null;
		if (context instanceof Activity)
		{
			activity = (Activity)context;
		}
		// Taps whose view context is not an Activity are ignored entirely, toasts included.
		if (activity != null)
		{
			if (holder.item.iconRes == R.drawable.charge_tel) {
				String url = MobclickAgent.getConfigParams(context, "commission_recharge");
				// A missing or empty config value means the feature is off, so a toast is shown
				// instead of opening an empty page.
				if (TextUtils.isEmpty(url)) {
					ToastUtil.show(context.getResources().getString(R.string.no_feature));
				} else {
					Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
					intent.putExtra("code_visit_url", url);
					activity.startActivity(intent);
				}
			} else if (holder.item.iconRes == R.drawable.charge_flow) {
				String url = MobclickAgent.getConfigParams(context, "commission_traffic");
				if (TextUtils.isEmpty(url)) {
					ToastUtil.show(context.getResources().getString(R.string.no_feature));
				} else {
					Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
					intent.putExtra("code_visit_url", url);
					activity.startActivity(intent);
				}
			} else if (holder.item.iconRes == R.drawable.charge_coin) {
				if (adapter.listener != null)
				{
					adapter.listener.onItemClick(v);
				}
				else
				{
					ToastUtil.show(context.getResources().getString(R.string.no_feature));
				}
			} else if (holder.item.iconRes == R.drawable.charge_cash_check) {
				MobclickAgent.getConfigParams(context, "commission_traffic");
				ToastUtil.show(context.getResources().getString(R.string.no_feature));
			} else {
				// Any icon not matched above opens the coin top-up.
				ActionDispatcher.from(activity).openRecharge();
			}
		}
	}
}

/*
 * Handles taps on mission rows: a task whose URL parses as the gotobindphone action opens phone
 * binding on the hosting CashProfitActivity, and any other task opens CashMissionActivity with its
 * URL.
 */
package com.tormelin.cashplan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tormelin.cashplan.CashMissionActivity;
import com.tormelin.cashplan.CashProfitActivity;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.zone.ndaction.ActionParser;

class MissionClickListener implements View.OnClickListener {
	final MissionAdapter adapter;

	MissionClickListener(MissionAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Context context = v.getContext();

		MissionAdapter.MissionHolder holder = (MissionAdapter.MissionHolder) v.getTag();

		String actionUrl = holder.item.url;
		ActionParser.ActionUrl url = ActionParser.ActionUrl.parse(actionUrl);
		if (url != null && "gotobindphone".equals(url.getActionName()))
		{
			// Outside CashProfitActivity a binding tap does nothing.
			if (context instanceof CashProfitActivity)
			{
				((CashProfitActivity)context).openPhoneBinding();
			}
		}
		else
		{
			Intent i = new Intent(context, CashMissionActivity.class);
			// Tasks without a URL fall back to a fixed promotion page, so CashMissionActivity
			// always receives a PARAM_URL extra.
			if (StringUtil.isEmpty(actionUrl)) {
				actionUrl = "http://img.readercdn.example/worldcup/promote/index.aspx";
			}
			i.putExtra("PARAM_URL", actionUrl);
			context.startActivity(i);
		}
	}
}

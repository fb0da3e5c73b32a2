/*
 * Turns an action URL into an integer id by reading the actionid query value from the lowercased
 * URL, appending siteid when present, and parsing the result. It returns -1 when the URL is empty,
 * when actionid is missing, or when the text cannot be parsed.
 */
package com.tormelin.zone.action;

import android.net.Uri;
import android.text.TextUtils;

import com.tormelin.storage.NumberUtil;

public class ActionIdParser {
	public static int parseActionId(String actionUrl) {
		int actionId = -1;
		if (TextUtils.isEmpty(actionUrl))
			return actionId;

		Uri uri = Uri.parse(actionUrl.toLowerCase());
		String actionIdParam = uri.getQueryParameter("actionid");
		if (TextUtils.isEmpty(actionIdParam))
			return actionId;

		String s = actionIdParam;
		String siteID = uri.getQueryParameter("siteid");
		if (!TextUtils.isEmpty(siteID))
			s += siteID;
		// This test runs on the URL as given, so it is case-sensitive. Example:
		// actionid=3001&formtype=2&id=45 with no siteid builds 3001245, which becomes 1111245 once
		// the first 300 is replaced by 111. Only the last 10 digits are kept.
		if (!TextUtils.isEmpty(actionUrl) && !actionUrl.contains("ndaction:") && actionUrl.contains("&formtype=") && !TextUtils.isEmpty(actionIdParam) && actionIdParam.equalsIgnoreCase("3001")) {
			String encode = uri.getQueryParameter("formtype");
			if (!TextUtils.isEmpty(encode)) {
				try {
					s = s + encode;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			encode = uri.getQueryParameter("id");
			if (!TextUtils.isEmpty(encode)) {
				try {
					s = s + encode;
					s = s.replaceFirst("300", "111");
					if (s.length() > 10)
						s = s.substring(s.length() - 10, s.length());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Any exception during conversion also yields -1.
		try {
			actionId = NumberUtil.toInt(s, -1);
		} catch (Exception e) {
			e.printStackTrace();
			actionId = -1;
		}
		return actionId;
	}
}

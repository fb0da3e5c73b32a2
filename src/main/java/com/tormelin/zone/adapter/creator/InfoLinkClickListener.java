/*
 * Opens the URL stored as the tapped view's tag in ShowInfoBrowserActivity, passing it under the
 * code_visit_url extra.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.storage.AppUtils;
import com.tormelin.zone.ShowInfoBrowserActivity;

class InfoLinkClickListener implements View.OnClickListener {


    final WinMsgItemCreator owner;
    private final Context context;

    InfoLinkClickListener(WinMsgItemCreator owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The click only goes ahead when AppUtils.canClick, keyed by this view's hash code with
        // 1000 as its second argument, allows it.
        if (AppUtils.canClick(v.hashCode(), 1000)) {
            String url = (String) v.getTag();
            // A view bound without an href has no URL tag, so it opens nothing.
            if (!StringUtil.isEmpty(url)) {
                Intent intent = new Intent(context, ShowInfoBrowserActivity.class);
                intent.putExtra("code_visit_url", url);
                context.startActivity(intent);
            }
        }
    }

}

/*
 * Handles URLs that the action dispatcher hands back from the message web view. A tel: link opens
 * the dialer, and any other non-empty URL is passed through UrlBuilder and opened in
 * ShowInfoBrowserActivity.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.common.UrlBuilder;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.ActionParser;

class WebLinkHandler implements ActionParser.OnUrlListener {
    final WinMsgItemCreator.WebClient holder;

    WebLinkHandler(WinMsgItemCreator.WebClient holder) {
        this.holder = holder;
    }

    @Override
    public boolean handleUrl(final WebView view, String url) {

        if (!TextUtils.isEmpty(url)) {
            // The match is case-sensitive, so only the lowercase tel: prefix goes to the dialer.
            if (url.startsWith("tel:")) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                holder.context.startActivity(it);
            } else {
                Intent intent = new Intent(holder.context, ShowInfoBrowserActivity.class);
                String weburl = UrlBuilder.buildUrl(url);
                intent.putExtra("code_visit_url", weburl);
                holder.context.startActivity(intent);
            }
        }
        // Returns true in every case, including an empty URL.
        return true;
    }
}

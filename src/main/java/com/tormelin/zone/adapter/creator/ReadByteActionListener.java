/*
 * Handles the action callback for a gift item click. A url starting with "ndaction:readbyte"
 * starts the activity class that AppUtils resolves for it, passing the url in a bundle. Any other
 * url is parsed for a book id and a resource type, and SidebarActivity is opened with them.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.bookread.text.SidebarActivity;
import com.tormelin.storage.AppUtils;
import com.tormelin.zone.ndaction.ActionParser;
import com.tormelin.zone.ndaction.ReadBtyeNdAction;

class ReadByteActionListener implements ReadBtyeNdAction.Callback {

    ReadByteActionListener(GiftScrollClickListener giftscrollclicklistener, Context context) {
        parent = giftscrollclicklistener;
        this.context = context;
    }

    @Override
    public boolean onAction(int i, ActionParser.ActionUrl actionurl) {
        if (actionurl != null) {
            String s = actionurl.getUrl();
            // indexOf equal to 0 means the url begins with this prefix.
            if (s.indexOf("ndaction:readbyte") == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("code_visit_url", s);
                // The context is cast to Activity, so this branch needs the click to come from a
                // view hosted in an Activity.
                Activity activity = (Activity) context;
                String className = AppUtils.resolveActivityClass(s).getName();
                // Starts with FLAG_ACTIVITY_NEW_TASK and passes the url under the key
                // code_visit_url.
                AbstractActivityGroup.ActivityStarter.start(activity, className, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                // The id is read from after the last "&id=" up to the last "&", and the type from
                // after "restype=" up to the first ")". For x(a=1&id=42&restype=5), the last "&"
                // is the one before restype, so bookId is 42 and resType is 5.
                String bookId = s.substring(4 + s.lastIndexOf("&id="), s.lastIndexOf("&"));
                String resType = s.substring(8 + s.indexOf("restype="), s.indexOf(")"));
                // An empty id opens nothing. The book name is sent as an empty string.
                if (!TextUtils.isEmpty(bookId)) {
                    Intent intent = new Intent(context, SidebarActivity.class);
                    intent.putExtra("bookID", bookId);
                    intent.putExtra("bookName", "");
                    intent.putExtra("resType", resType);
                    context.startActivity(intent);
                }
            }
        }
        // Every path returns false.
        return false;
    }

    final GiftScrollClickListener parent;
    private final Context context;
}

/*
 * Handles taps on the smiley grid by inserting the tapped smiley into `SmileyView`'s input view.
 * `SmileyView` first gets a chance to consume special entries. Otherwise a drawable bundled under
 * the item's `resName` is preferred, and the item's image file is the fallback. For items with a
 * non-empty code, a background task is also started after insertion.
 */
package com.tormelin.chat.smiley;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

class SmileyItemClickListener implements AdapterView.OnItemClickListener {
    final SmileyView smileyView;

    SmileyItemClickListener(SmileyView smileyView) {
        this.smileyView = smileyView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SmileyItem smiley = (SmileyItem) ((SmileyAdapter) adapterView.getAdapter()).getItem(position);
        // A true result means `SmileyView` already consumed the item, so nothing is inserted here.
        if (!SmileyView.handleSpecialItem(smileyView, smiley)) {
            // `getIdentifier` returns 0 when the app package has no drawable named `resName`,
            // which routes the item to the image-file branch.
            int resid = smileyView.context.getResources().getIdentifier(smiley.resName, "drawable", smileyView.context.getApplicationInfo().packageName);
            if (resid != 0) {
                Smileyhelper.getInstance().insertSmiley(smiley, resid, smileyView.inputView);
                // The background task is only started for items that carry a code; code-less
                // smileys are inserted and nothing more.
                if (!TextUtils.isEmpty(smiley.code)) {
                    new Thread(new ResourceSmileyClickTask(this, smiley)).start();
                    return;
                }
                return;
            } else if (TextUtils.isEmpty(smiley.imagePath)) {
            } else {
                // no bundled drawable: insert from the image file instead
                Smileyhelper.getInstance().insertSmileyImage(smiley, smileyView.inputView);
                if (!TextUtils.isEmpty(smiley.code)) {
                    new Thread(new FileSmileyClickTask(this, smiley)).start();
                }
            }
        }
    }
}

/*
 * Runs off the UI thread, then ends the wait and opens the chapter list on the UI thread.
 */
package com.tormelin.bookread.text;

import com.tormelin.payment.PayInfoLoader;
import com.tormelin.zone.UrlParser;

/**
 * Loads the online book's purchase state behind the waiting sign, then opens its chapter list.
 */
class PurchaseCheckRunnable implements Runnable {
    final TextViewerActivity activity;

    PurchaseCheckRunnable(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // The book's original URL comes from the intent extra key_primeval_url and is parsed
            // before the purchase state is loaded.
            PayInfoLoader.load(null, activity.bookId,
                    UrlParser.parse(activity.getIntent().getStringExtra("key_primeval_url")), false);
        } catch (Exception e) {
            // A failed load is only logged, so the chapter list still opens.
            com.tormelin.changdulib.util.LogUtil.e(e);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hideWaiting();
                // The wait is hidden even when the activity is finishing, but the list opens only
                // when it is not.
                if (!activity.isFinishing()) {
                    activity.openRoChapter();
                }
            }
        });
    }
}

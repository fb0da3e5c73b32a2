package com.tormelin.zone.pay;

import android.app.Activity;

/**
 * Buying chapters. Billing can't be had here (the pay SDK is a stand-in), so a purchase is always
 * answered as not made and the chapter stays locked.
 */
public class PayHelper {
    private static final PayHelper INSTANCE = new PayHelper();

    /** Told whether the purchase was made. */
    public interface Callback {
        void onPayResult(boolean paid);
    }

    public static PayHelper getInstance() {
        return INSTANCE;
    }

    /** Asks to buy the book's chapter; the callback hears that it was not bought. */
    public void buyChapter(Activity activity, String bookId, String chapterId, Callback callback) {
        if (callback != null) {
            callback.onPayResult(false);
        }
    }
}

/*
 * A single shared instance that answers every chapter purchase, and every purchase result, by
 * calling the callback with false. The call is made synchronously and nothing is shown.
 */
package com.tormelin.zone.pay;

import android.app.Activity;

import com.tormelin.common.ResultMessage;
import com.tormelin.common.data.IDrawablePullover;

/**
 * Buying chapters. Billing can't be had here (the pay SDK is a stand-in), so a purchase is always
 * answered as not made and the chapter stays locked.
 */
public class PayHelper {
    /**
     * Created when the class loads. It holds no state, so all callers share it.
     */
    private static final PayHelper INSTANCE = new PayHelper();

    /** Told whether the purchase was made. */
    public interface Callback {
        void onPayResult(boolean paid);
    }

    public static PayHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Takes up a purchase's answer (msg, such as not enough coins for a batch of chapters) with
     * the user; no payment can be made, so the callback hears that nothing was bought.
     */
    public void handleResult(Activity activity, IDrawablePullover drawablePuller, ResultMessage msg,
            Callback callback, boolean showDialog) {
        // The callback runs before handleResult returns. A null callback makes the call do
        // nothing.
        if (callback != null) {
            callback.onPayResult(false);
        }
    }

    /** Asks to buy the book's chapter; the callback hears that it was not bought. */
    public void buyChapter(Activity activity, String bookId, String chapterId, Callback callback) {
        // Same as handleResult: false is reported at once, and with a null callback nothing
        // happens.
        if (callback != null) {
            callback.onPayResult(false);
        }
    }
}

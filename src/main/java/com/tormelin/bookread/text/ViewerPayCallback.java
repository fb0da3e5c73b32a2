/*
 * Turns the payment result into an empty message, so the outcome is handled on the purchase
 * handler's thread.
 */
package com.tormelin.bookread.text;

import com.tormelin.zone.pay.PayHelper;

/** The result of buying a chapter goes to the purchase handler: 1 bought, 0 not. */
class ViewerPayCallback implements PayHelper.Callback {
    final TextViewerActivity activity;

    ViewerPayCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPayResult(boolean paid) {
        activity.purchaseHandler.sendEmptyMessage(paid ? 1 : 0);
    }
}

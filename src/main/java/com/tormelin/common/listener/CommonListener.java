/*
 * Shows the message of every payment result as a toast, whatever the code; a null message shows
 * nothing.
 */
package com.tormelin.common.listener;

import com.changdupay.listener.PayListenerManager;
import com.tormelin.common.ToastUtil;

/**
 * The app-wide pay listener: tells the user the result message of a payment.
 */
public class CommonListener implements PayListenerManager.PayListener {
    @Override
    public void onPayResult(int code, String message) {
        ToastUtil.show(message);
    }
}

// Stand-in for the pay SDK's callback registry and its pay request (com.changdupay). There is no
// billing service here: every payment asked for ends not paid.
package com.changdupay.callback;

import com.changdupay.listener.PayListenerManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayRegistry {

    /** The message of a payment that was not made. */
    public static final String NOT_PAID_MESSAGE = "Payment not made";

    private static final List<PayCallback> callbacks = new CopyOnWriteArrayList<PayCallback>();

    public static void register(PayCallback callback) {
        callbacks.add(callback);
    }

    public static void unregister(PayCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Asks to pay money (yuan) in the pay way: the payment is not made, as the registered callbacks
     * and the pay listeners are told.
     */
    public static void pay(int payType, String money) {
        for (PayCallback callback : callbacks) {
            callback.onPayStatus(PayCallback.STATUS_NOT_PAID);
        }
        PayListenerManager.INSTANCE.notifyResult(PayCallback.STATUS_NOT_PAID, NOT_PAID_MESSAGE);
    }
}

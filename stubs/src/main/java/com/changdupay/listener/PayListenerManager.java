// Stand-in for the pay SDK's listener registry (com.changdupay). There is no billing service
// here: no payment is ever made, and the listeners only hear of payments that were not.
package com.changdupay.listener;

import java.util.HashMap;
import java.util.Map;

public enum PayListenerManager {
    INSTANCE;

    public interface PayListener {
        void onPayResult(int code, String message);
    }

    private final Map<Integer, PayListener> listeners = new HashMap<Integer, PayListener>();

    public void register(int type, PayListener listener) {
        listeners.put(type, listener);
    }

    /** Tells every listener the result of a payment. */
    public void notifyResult(int code, String message) {
        for (PayListener listener : listeners.values()) {
            listener.onPayResult(code, message);
        }
    }
}

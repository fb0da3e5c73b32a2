// Stand-in for the pay SDK's listener registry (com.changdupay). There is no billing service
// here: nothing ever reports a payment, so registered listeners are only kept.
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
}

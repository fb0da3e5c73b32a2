/*
 * Relays a successful top-up to the listener given at construction. onPaySuccess is the only
 * trigger, and it does nothing when the listener is null.
 */
package com.tormelin.zone.pay.charge;

/**
 * A top-up of the user's coins: the top-up screen reports success here, and the listener (the
 * screen that asked for it) goes on with what needed the coins.
 */
public class PayManager {

    /** Told when the top-up succeeded. */
    public interface Listener {
        void onCharged();
    }

    private final Listener listener;

    public PayManager(Listener listener) {
        this.listener = listener;
    }

    public void onPaySuccess() {
        if (listener != null) {
            listener.onCharged();
        }
    }
}

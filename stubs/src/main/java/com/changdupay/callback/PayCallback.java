// Stand-in for the pay SDK's payment callback (com.changdupay): what a screen hears of a payment.
package com.changdupay.callback;

public interface PayCallback {

    /** The payment was not made. */
    int STATUS_NOT_PAID = 0;

    /** The payment's state, one of the STATUS values. */
    void onPayStatus(int status);

    /** A payment was made: the screen loads what it bought. */
    void onRefresh();
}

/*
 * A Handler bound to the main looper, so results sent to it from any thread are handled on the
 * main thread.
 */
package com.tormelin.zone.ndaction;

import android.os.Handler;
import android.os.Looper;

/**
 * Takes the results of the ndaction links of a screen on the main thread.
 */
public class NdActionHandler extends Handler {

    public NdActionHandler() {
        super(Looper.getMainLooper());
    }
}

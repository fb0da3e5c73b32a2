package com.tormelin.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs an auto-scroll step again and again on the main thread, a given time apart, until stopped.
 */
public class AutoScrollTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable step;
    private long interval;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                step.run();
                handler.postDelayed(this, interval);
            }
        }
    };

    /** Starts running the step every intervalMillis, the first time after one interval. */
    public void start(Runnable step, long intervalMillis) {
        stop(false);
        this.step = step;
        this.interval = Math.max(1, intervalMillis);
        running = true;
        handler.postDelayed(tick, interval);
    }

    /**
     * Stops stepping. byUser tells a stop that the user asked for from one at the end of the
     * text; both end the steps at once.
     */
    public void stop(boolean byUser) {
        running = false;
        handler.removeCallbacks(tick);
    }
}

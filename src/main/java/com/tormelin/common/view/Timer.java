/*
 * Repeats a callback on the main looper: start posts one tick a period later, each tick reposts
 * itself and then calls the listener, and stop or release takes the pending tick off the handler.
 */
package com.tormelin.common.view;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its listener on the main thread once per period between start and stop.
 */
public class Timer {

    public interface Listener {
        void onTick(Timer timer);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private long period;
    private boolean stopped = true;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (stopped) {
                return;
            }
            // Reposting before the listener runs lets a listener that calls stop remove this very
            // post, so no further tick follows.
            handler.postDelayed(this, period);
            if (listener != null) {
                listener.onTick(Timer.this);
            }
        }
    };

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public void start() {
        stopped = false;
        // Clearing a pending tick first means starting twice never makes two chains of ticks; the
        // first tick comes one full period after start.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, period);
    }

    public void stop() {
        stopped = true;
        handler.removeCallbacks(tick);
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Stops the timer for good. */
    public void release() {
        stop();
        listener = null;
    }
}

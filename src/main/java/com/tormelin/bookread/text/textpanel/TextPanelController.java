/*
 * Registers one broadcast receiver for battery and clock-tick broadcasts between start() and
 * stop(). On each broadcast it stores the battery fraction in the shared ReadStateInfo and passes
 * it to the callback. start() and stop() must be called on the same context. The started flag
 * makes repeated start or stop calls do nothing.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Keeps the reading panel's status up to date while the reader is started: the battery level and
 * the clock. Each change is put in ReadStateInfo and told to the callback so the host redraws its
 * status panel and banner.
 */
public class TextPanelController {

    /** Told when what the status panel shows has changed. */
    public interface PageDrawCallback {
        void onStatusChanged(float battery);
    }

    private final Context context;
    private PageDrawCallback callback;
    private boolean started;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // A time tick, or a battery broadcast without a usable level, keeps the last stored
            // value, so the callback still fires with the old battery.
            float battery = ReadStateInfo.getInstance().getBattery();
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                if (level >= 0 && scale > 0) {
                    // Level over scale gives a fraction, e.g. level 45 at scale 100 gives 0.45.
                    battery = (float) level / scale;
                }
            }
            ReadStateInfo.getInstance().setBattery(battery);
            if (callback != null) {
                callback.onStatusChanged(battery);
            }
        }
    };

    public TextPanelController(Context context) {
        this.context = context;
    }

    public void setCallback(PageDrawCallback callback) {
        this.callback = callback;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        context.registerReceiver(receiver, filter);
    }

    public void stop() {
        if (started) {
            started = false;
            // Unregistering a receiver that is not registered throws, so the flag is checked
            // first.
            context.unregisterReceiver(receiver);
        }
    }
}

/*
 * register sets the callback and listens for headset plug and audio-becoming-noisy broadcasts, and
 * onReceive maps them to plugged true or false. unregister clears the callback first, so a
 * broadcast still arriving is ignored. A second unregister only logs.
 */
package com.tormelin.realvoice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.tormelin.changdulib.util.LogUtil;

/**
 * Hears the earphones being plugged in or pulled out, and tells the callback, so that listening
 * pauses when the sound would go to the loudspeaker.
 */
public class EarphoneChangeBroadcastReceiver extends BroadcastReceiver {

    /** Told plugged true when earphones come in, false when they go out. */
    public interface Callback {
        void onEarphoneChanged(boolean plugged);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no callback set, as after unregister, broadcasts are dropped.
        if (callback == null || intent == null) {
            return;
        }
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            // This broadcast comes when audio is about to leave the headset for the loudspeaker,
            // so it counts as unplugged.
            callback.onEarphoneChanged(false);
        } else if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())
                && !isInitialStickyBroadcast()) {
            // HEADSET_PLUG is sticky, so registering delivers the last one at once. That first
            // delivery is skipped so registering reports no change. State 1 means plugged in; any
            // other value, or a missing extra read as 0, counts as unplugged.
            callback.onEarphoneChanged(intent.getIntExtra("state", 0) == 1);
        }
    }

    public static void register(Context context, EarphoneChangeBroadcastReceiver receiver,
            Callback callback) {
        receiver.setCallback(callback);
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        context.registerReceiver(receiver, filter);
    }

    public static void unregister(Context context, EarphoneChangeBroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        receiver.setCallback(null);
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException. It
            // is logged, so unregister may be called twice.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            LogUtil.e(e);
        }
    }
}

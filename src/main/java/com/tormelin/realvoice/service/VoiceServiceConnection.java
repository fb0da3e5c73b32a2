/*
 * Casts the binder to VoicePlayer. This works because VoiceManagerService returns the player
 * object itself from onBind.
 */
package com.tormelin.realvoice.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** A connection to VoiceManagerService that is handed its VoicePlayer. */
public abstract class VoiceServiceConnection implements ServiceConnection {

    /** The service is bound: player plays its book. */
    public abstract void onPlayerConnected(VoicePlayer player);

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        onPlayerConnected((VoicePlayer) service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}

/*
 * On every connectivity broadcast, sets the shared ApplicationInit.needsReconnect flag true when
 * the device is off Wi-Fi and false when it is on; the intent itself is not read.
 */
package com.tormelin.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormelin.ApplicationInit;
import com.tormelin.download.DownloadUtils;

/**
 * Follows connectivity changes: once the device leaves Wi-Fi, the app must reconnect over the
 * mobile network.
 */
public class ConnectChangeBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ApplicationInit.needsReconnect = !DownloadUtils.isWifi();
    }
}

/*
 * Does no work of its own; it only exists as a started service.
 */
package com.tormelin.bookread.text;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started while a book is open and stopped when the reader closes, so that the process is kept as
 * a running service while the reader is in the background (reading aloud, the reading timer).
 */
public class OutKeepService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is only ever started and stopped.
        return null;
    }
}

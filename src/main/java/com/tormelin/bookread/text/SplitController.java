/*
 * Binds the reader to the split service. As the connection callback it registers a progress
 * listener and starts the work, then turns the listener's binder calls into messages on the
 * reader's handler. The service reference exists only between the connect and a disconnect or
 * release, and cancel and release do nothing outside that window.
 */
package com.tormelin.bookread.text;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormelin.changdulib.util.AppLog;

/**
 * The reader's side of the split service: once bound it registers for progress and starts the
 * split; progress (0 to 100) and the end (STATUS_FINISHED or STATUS_CANCELED) reach the handler
 * as MSG_PROGRESS (arg1 the percent) and MSG_STATUS (arg1 the status) messages.
 */
public class SplitController implements ServiceConnection {
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_CANCELED = 2;
    public static final int MSG_PROGRESS = 1301;
    public static final int MSG_STATUS = 1302;

    private final Handler handler;
    private SplitService service;
    /**
     * The stub's methods run on a binder thread, so they only post messages, and the handler's
     * looper does the UI work.
     */
    private final SplitProgressListener.Stub listener = new SplitProgressListener.Stub() {
        @Override
        public void onProgress(int percent) {
            handler.obtainMessage(MSG_PROGRESS, percent, 0).sendToTarget();
        }

        @Override
        public void onStatus(int status) {
            handler.obtainMessage(MSG_STATUS, status, 0).sendToTarget();
        }
    };

    public SplitController(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = SplitService.Stub.asInterface(binder);
        try {
            // Registered before the start call, so no early progress is missed.
            service.registerClient(listener);
            service.startIdentify();
        } catch (RemoteException e) {
            AppLog.error(e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The service process went away; later calls to cancel and release find null and do
        // nothing.
        service = null;
    }

    /** Stops the split under way. */
    public void cancel() {
        if (service != null) {
            try {
                service.cancelSplit();
            } catch (RemoteException e) {
                AppLog.error(e);
            }
        }
    }

    /** Stops listening; the split goes on in the service if it runs. */
    public void release() {
        if (service != null) {
            try {
                // A null client makes the service stop calling back; the reference is dropped even
                // if this call fails.
                service.registerClient(null);
            } catch (RemoteException e) {
                AppLog.error(e);
            }
            service = null;
        }
    }
}

package com.tormelin.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

/**
 * Binds screens to the app's services through the application context, so that a binding made
 * from an activity can be undone from any context of the app, and outlives none of them.
 */
public class ServiceBindHelper {
    private static final ServiceBindHelper instance = new ServiceBindHelper();

    public static ServiceBindHelper getInstance() {
        return instance;
    }

    /**
     * Binds connection to the service, the extras going with the intent; with start the service
     * is started as well, so that it keeps running once unbound. False when it can't be bound.
     */
    public boolean bindService(Context context, Class<? extends Service> service, Bundle extras,
            ServiceConnection connection, int flags, boolean start) {
        Context app = context.getApplicationContext();
        Intent intent = new Intent(app, service);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (start) {
            app.startService(intent);
        }
        return app.bindService(intent, connection, flags);
    }

    /** Undoes a binding made by bindService; with stop the service is stopped too. */
    public void unbindService(Context context, Class<? extends Service> service,
            ServiceConnection connection, boolean stop) {
        Context app = context.getApplicationContext();
        app.unbindService(connection);
        if (stop) {
            app.stopService(new Intent(app, service));
        }
    }
}

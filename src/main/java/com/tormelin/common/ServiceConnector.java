/*
 * Stops a service through one shared instance; unbind sends a stop intent naming the service class
 * and never lets a failure reach the caller.
 */
package com.tormelin.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * Lets go of the services that the app started for a screen once that screen is gone.
 */
public class ServiceConnector {
    private static final ServiceConnector INSTANCE = new ServiceConnector();

    public static ServiceConnector getInstance() {
        return INSTANCE;
    }

    /**
     * Stops the service that was started through the application context; it ends once no
     * screen is bound to it any more.
     */
    public void unbind(Context context, Class<? extends Service> serviceClass) {
        try {
            // A RuntimeException from stopService is only logged, so teardown code that calls this
            // keeps going.
            context.stopService(new Intent(context, serviceClass));
        } catch (RuntimeException e) {
            com.tormelin.changdulib.util.LogUtil.e(e);
        }
    }
}

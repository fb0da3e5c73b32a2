/*
 * Stores the Application passed to init in a static field that code in this package reads
 * afterwards.
 */
package com.tormelin.startup;

import android.app.Application;

/**
 * Holds the application for the work that follows the start.
 */
public class StartupManager {
    static Application application;

    public static void init(Application app) {
        application = app;
    }
}

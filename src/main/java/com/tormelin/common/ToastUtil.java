/*
 * Posts every toast to a handler on the main looper, made on first use when init was not called,
 * so show works from worker threads.
 */
package com.tormelin.common;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.tormelin.ApplicationInit;

/**
 * Shows toasts from any thread on the main thread.
 */
public class ToastUtil {
    private static Handler handler;

    public static void init() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static void show(int resId) {
        // The string is read from the application context at once, on the calling thread.
        show(ApplicationInit.appContext.getString(resId));
    }

    public static void show(String text) {
        show(text, Gravity.BOTTOM, Toast.LENGTH_SHORT);
    }

    public static void show(final String text, final int gravity, final int duration) {
        // A null text shows nothing and posts nothing.
        if (text == null) {
            return;
        }
        if (handler == null) {
            init();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ApplicationInit.appContext, text, duration);
                // Gravity.BOTTOM keeps the toast's own placement; any other gravity is applied
                // with zero offsets.
                if (gravity != Gravity.BOTTOM) {
                    toast.setGravity(gravity, 0, 0);
                }
                toast.show();
            }
        });
    }
}

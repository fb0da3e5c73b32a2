/*
 * Works out a plugin's state from the system and the file system. An installed app wins; otherwise
 * a non-empty ID.apk in the plugin folder counts as downloaded. invokeAsync sends that file to the
 * installer on the main thread and reports whether a file was there to send.
 */
package com.tormelin.plugin;

import android.os.Handler;
import android.os.Looper;

import com.tormelin.ApplicationInit;
import com.tormelin.common.AppSetting;
import com.tormelin.util.DensityUtils;
import com.tormelin.util.SystemUtil;

import java.io.File;

/**
 * The app's plugins: other apps that a feature hands work to (plugin 3: the Sndtt speech
 * engine). A plugin's package is downloaded into the plugin folder as ID.apk, then installed.
 */
public class PluginManager {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_DOWNLOADED = 1;
    public static final int STATUS_INSTALLED = 2;

    /** Told when a plugin was handed to the installer (true) or could not be (false). */
    public interface Callback {
        void onInvoked(int pluginId, boolean ok);
    }

    /**
     * The path is read from the external root and the app's folder name at each call, so it
     * follows changes to either.
     */
    private static File packageFile(int pluginId) {
        return new File(SystemUtil.getExternalRoot() + "/" + AppSetting.dirName + "/plugin/"
                + pluginId + ".apk");
    }

    /** 2 when the plugin's app is installed, 1 when only its package is downloaded, else 0. */
    public static int getStatus(int pluginId, String packageName) {
        if (DensityUtils.isAppInstalled(ApplicationInit.appContext, packageName)) {
            return STATUS_INSTALLED;
        }
        File file = packageFile(pluginId);
        // A zero-length file counts as no package.
        return file.isFile() && file.length() > 0 ? STATUS_DOWNLOADED : STATUS_NONE;
    }

    /** Hands the downloaded package to the installer, then tells the callback (may be null). */
    public static void invokeAsync(final int pluginId, final Callback callback) {
        final File file = packageFile(pluginId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // ok only says the file existed when the task ran, not whether the user finished
                // installing.
                boolean ok = file.isFile();
                if (ok) {
                    DensityUtils.installApk(ApplicationInit.appContext, file.getAbsolutePath());
                }
                if (callback != null) {
                    callback.onInvoked(pluginId, ok);
                }
            }
        });
    }
}

/*
 * Creates FileBrowser.rootDir, then the covers folder and an empty .nomedia file under the
 * external root. The first failing step prints its exception, the remaining steps are skipped, and
 * nothing is thrown to the caller.
 */
package com.tormelin;

import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.util.SystemUtil;

import java.io.File;

/**
 * Start-up work that runs off the main thread: creates the app's root folder and the .nomedia
 * file that keeps downloaded covers out of the gallery.
 */
class InitTask implements Runnable {
    private final ApplicationInit application;

    InitTask(ApplicationInit application) {
        this.application = application;
    }

    @Override
    public void run() {
        try {
            new File(FileBrowser.rootDir).mkdirs();
            File nomedia = new File(SystemUtil.getExternalRoot(), AppConfig.nomediaPath);
            // The folder is made first because createNewFile fails when its parent is missing.
            // Both calls leave an existing folder or file as it is.
            nomedia.getParentFile().mkdirs();
            nomedia.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

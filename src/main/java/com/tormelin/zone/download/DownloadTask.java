/*
 * Runs a download on a background thread and reports back on the main thread. A caller sets the
 * activity and the listener, calls prepare() to make the target folder, then calls start(). The
 * subclass's download() runs on a new thread. Its result, or false when it throws, is posted to
 * the main handler for the listener.
 */
package com.tormelin.zone.download;

import android.app.Activity;

import java.io.File;

/**
 * A download that runs on its own thread into a folder and tells its listener on the main thread
 * how it ended.
 */
public abstract class DownloadTask {

    /** Told on the main thread whether the download succeeded. */
    public interface Listener {
        void onDownloadFinished(DownloadTask task, boolean ok);
    }

    /** What the task downloads (3: one chapter). */
    public int taskType;
    protected Activity activity;
    protected File folder;
    private Listener listener;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setDownloadListener(Listener listener) {
        this.listener = listener;
    }

    /** Makes the folder the download goes to; false when it can't be made. */
    public boolean prepare(String dir) {
        folder = new File(dir);
        // True when the folder already exists or mkdirs() made it; start() does not check this, so
        // callers test it first.
        return folder.isDirectory() || folder.mkdirs();
    }

    /** Starts the download on its own thread. */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    ok = download();
                } catch (Exception e) {
                    com.tormelin.changdulib.util.LogUtil.e(e);
                    ok = false;
                }
                final boolean result = ok;
                // The listener field is read on the main thread when the result is delivered, so
                // one set after start() can still be told.
                com.tormelin.ApplicationInit.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDownloadFinished(DownloadTask.this, result);
                        }
                    }
                });
            }
        }, "DownloadTask").start();
    }

    /** Does the download, on the task's thread. */
    protected abstract boolean download() throws Exception;
}

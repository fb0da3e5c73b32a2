/*
 * Each call builds a new HttpGetDownloader on the application context and returns it as a
 * BaseDownloader.
 */
package com.tormelin.download;

import com.tormelin.ApplicationInit;

/** Makes the app's file downloader. */
public class Downloader {

    /** Downloads are GETs, whatever the method. */
    public static DownloadUtils.BaseDownloader create(DownloadCallbacks.RequestMethod method) {
        return new HttpGetDownloader(ApplicationInit.appContext);
    }
}

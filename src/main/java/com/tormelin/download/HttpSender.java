/*
 * Each call builds a new HttpLoader on the application context, then sets its request method,
 * which becomes GET or POST.
 */
package com.tormelin.download;

import com.tormelin.ApplicationInit;

/** Makes the app's HTTP loader for a request method. */
public class HttpSender {

    public static HttpLoader create(DownloadCallbacks.RequestMethod method) {
        HttpLoader loader = new HttpLoader(ApplicationInit.appContext);
        loader.requestMethod = method;
        return loader;
    }
}

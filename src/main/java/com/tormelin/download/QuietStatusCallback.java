package com.tormelin.download;

import android.content.Context;

import com.tormelin.changdulib.util.AppLog;

/**
 * Status handling for requests from the task-listener fetch. It logs only when the status is
 * neither 2xx nor 4xx/5xx.
 */
class QuietStatusCallback
        extends HttpTextRequest {
    final HttpLoader loader;
    private final DownloadCallbacks.ResultCallback callback;

    QuietStatusCallback(HttpLoader loader, Context paramContext, String paramString
            , DownloadCallbacks.ResultCallback paramResultCallback) {
        super(paramContext, paramString);
        this.loader = loader;
        this.callback = paramResultCallback;
    }

    @Override
    public void onHttpStatus(int paramInt1, int paramInt2) {
        if ((paramInt2 >= 200) && (paramInt2 < 300)) {
            if (this.callback != null) {
                this.callback.onHttpSuccess(paramInt2);
            }
        } else if ((paramInt2 / 100 == 4) || (paramInt2 / 100 == 5)) {
            if (this.callback != null) {
                this.callback.onFailure(-9, null);
            }
        } else {
            AppLog.debug("sessionId = " + paramInt1 + ", httpStatus = " + paramInt2);
        }
    }
}

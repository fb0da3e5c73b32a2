package com.tormelin.download;

import com.tormelin.common.ResultMessage;

/**
 * Writes the outcome into a shared ResultMessage: success stores the given code and text, and any
 * failure stores -9. That moves the code off -90 and ends the wait.
 */
class IntegerResultCallback
        extends DownloadCallbacks.ResultCallback<Integer> {
    final HttpLoader loader;
    private final DownloadCallbacks.ProgressCallback listener;
    private final ResultMessage result;

    IntegerResultCallback(HttpLoader loader, DownloadCallbacks.ProgressCallback paramProgressCallback,
                          ResultMessage paramResultMessage) {
        this.loader = loader;
        this.listener = paramProgressCallback;
        this.result = paramResultMessage;
    }

    @Override
    public void onConnected(int paramInt) {
        super.onConnected(paramInt);
        if (this.listener != null) {
            this.listener.onStart(paramInt);
        }
    }

    @Override
    public void onSuccess(Integer paramInteger, String paramString) {
        // The success code passed in is 0, and that is what ends the retry check.
        this.result.setCode(paramInteger.intValue());
        this.result.setMessage(paramString);
    }

    @Override
    public void onFailure(int paramInt, Exception paramException) {
        this.result.setCode(-9);
    }
}

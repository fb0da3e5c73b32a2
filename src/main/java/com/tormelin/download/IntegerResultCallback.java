/*
 * Records a text request's outcome in a ResultMessage shared with HttpLoader.fetchResult. Success
 * copies the code, 0 from the completion listener, and the accumulated text. Failure sets -9
 * whatever code was reported. On connect the parent handling runs first, then the optional
 * progress callback's onStart gets the session id.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;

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
    public void onConnected(int sessionId) {
        super.onConnected(sessionId);
        if (this.listener != null) {
            this.listener.onStart(sessionId);
        }
    }

    @Override
    public void onSuccess(Integer code, String resultMessage) {
        this.result.setCode(code.intValue());
        this.result.setMessage(resultMessage);
    }

    @Override
    public void onFailure(int errorCode, Exception paramException) {
        this.result.setCode(-9);
    }
}

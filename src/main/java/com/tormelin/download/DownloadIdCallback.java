/*
 * Fills a ResultMessage shared with the caller: success copies the integer code and the message
 * into it, and failure sets code -9. Progress first goes to base handling and then to an optional
 * progress listener.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;

class DownloadIdCallback
        extends DownloadCallbacks.ResultCallback<Integer> {
    final HttpLoader owner;
    private final DownloadCallbacks.ProgressCallback progressListener;

    DownloadIdCallback(final HttpLoader httpLoader, final DownloadCallbacks.ProgressCallback progressListener, final ResultMessage resultMessage) {
        owner = httpLoader;
        result = resultMessage;
        this.progressListener = progressListener;
    }

    private final ResultMessage result;

    @Override
    public void onProgress(int progress) {
        // Base handling runs before the listener, so a listener that throws cannot skip it.
        super.onProgress(progress);
        if (progressListener != null) {
            progressListener.onProgress(progress);
        }
    }

    @Override
    public void onSuccess(Integer code, String resultMessage) {
        result.setCode(code);
        result.setMessage(resultMessage);
    }

    @Override
    public void onFailure(int errorCode, Exception exception) {
        // The incoming code and exception are dropped; for example, onFailure(404, e) leaves code
        // -9 and the message unchanged.
        result.setCode(-9);
    }
}

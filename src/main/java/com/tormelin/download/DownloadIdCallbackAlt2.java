/*
 * Fills a ResultMessage shared with the caller: success copies the integer code and the message
 * into it, and failure sets code -9.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;

class DownloadIdCallbackAlt2
        extends DownloadCallbacks.ResultCallback<Integer> {
    final HttpLoader owner;

    DownloadIdCallbackAlt2(final HttpLoader httpLoader, final ResultMessage resultMessage) {
        owner = httpLoader;
        result = resultMessage;
    }

    private final ResultMessage result;

    @Override
    public void onSuccess(Integer code, String resultMessage) {
        result.setCode(code);
        result.setMessage(resultMessage);
    }

    @Override
    public void onFailure(int errorCode, Exception exception) {
        // The incoming code and exception are dropped, and the message is left unchanged.
        result.setCode(-9);
    }
}

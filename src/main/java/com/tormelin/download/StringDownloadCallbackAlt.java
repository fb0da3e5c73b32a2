/*
 * Collects a string result into state shared with the caller: success appends the text to the
 * caller's StringBuilder and sets code 0, and failure sets code -9. Progress goes to base handling
 * and then to an optional listener.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;

class StringDownloadCallbackAlt
        extends DownloadCallbacks.ResultCallback<String> {
    final HttpLoader owner;
    private final DownloadCallbacks.ProgressCallback progressListener;

    StringDownloadCallbackAlt(final HttpLoader httpLoader, final DownloadCallbacks.ProgressCallback progressListener, final StringBuilder stringBuilder, final ResultMessage resultMessage) {
        owner = httpLoader;
        buffer = stringBuilder;
        result = resultMessage;
        this.progressListener = progressListener;
    }

    private final StringBuilder buffer;
    private final ResultMessage result;

    @Override
    public void onProgress(int progress) {
        // Base handling runs before the listener is notified.
        super.onProgress(progress);
        if (progressListener != null) {
            progressListener.onProgress(progress);
        }
    }

    @Override
    public void onSuccess(String text, String resultMessage) {
        // Appends rather than replaces; by StringBuilder rules, a null text appends the four
        // characters "null".
        buffer.append(text);
        result.setCode(0);
    }

    @Override
    public void onFailure(int errorCode, Exception exception) {
        // The incoming code and exception are dropped, so every failure reads as -9.
        result.setCode(-9);
    }
}

/*
 * Collects the first attempt of the synchronous HttpGetDownloader.fetchBytes. It relays onStart to
 * the optional progress callback and copies received bytes into the caller's ByteResponse. It
 * writes 0 on success or -9 on error into the shared ResultMessage that the caller inspects.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadUtils.ProgressCallback;
import com.tormelin.download.DownloadUtils.ResultCallback;
import com.network.http.core.ByteResponse;

class BytesResultCallback extends ResultCallback<ByteResponse> {

    private final ProgressCallback listener;

    private final ByteResponse response;

    private final ResultMessage result;

    BytesResultCallback(HttpGetDownloader downloader, ProgressCallback listener, ByteResponse response,
        ResultMessage result) {
        this.listener = listener;
        this.response = response;
        this.result = result;
    }

    @Override
    public void onStart(int sessionId) {
        super.onStart(sessionId);
        if (listener != null) {
            listener.onStart(sessionId);
        }
    }

    @Override
    public void onSuccess(ByteResponse data, String urlAfter) {
        response.setBytes(data.getBytes());
        result.setCode(0);
    }

    @Override
    public void onError(int resultCode, Exception e) {
        // Any value other than 0 makes fetchBytes retry with the URL from
        // NetWriter.replaceUrlHost.
        result.setCode(-9);
    }
}

/*
 * Both callbacks ignore their arguments. The reader's state stays the same whether the request
 * succeeds or fails.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;

/**
 * The answer to the reader's book info request (action 80009). Its record carries no field that
 * the reader shows, so only its arrival is taken.
 */
class BookInfoListener implements DataPullListener {
    final TextViewerActivity activity;

    BookInfoListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int actionId, Object result, DataPullTask.RequestContext context) {
    }

    @Override
    public void onError(int actionId, int errorCode, DataPullTask.RequestContext context) {
    }
}

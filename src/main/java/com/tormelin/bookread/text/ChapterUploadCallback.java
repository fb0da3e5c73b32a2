/*
 * Only a BaseNdData with resultState 10000 clears the activity's visitedChapters. Any other
 * result, and every error, leaves it as it is, so those chapters remain to be sent again.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.BaseNdData;

/** The server took the chapters read (action 40002): they are not sent again. */
class ChapterUploadCallback implements DataPullListener {
    final TextViewerActivity activity;

    ChapterUploadCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int actionId, Object result, DataPullTask.RequestContext context) {
        if (result instanceof BaseNdData && ((BaseNdData) result).resultState == 10000) {
            activity.visitedChapters.clear();
        }
    }

    @Override
    public void onError(int actionId, int errorCode, DataPullTask.RequestContext context) {
    }
}

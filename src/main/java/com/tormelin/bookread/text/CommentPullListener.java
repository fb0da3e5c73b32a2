/*
 * Shows the comment only when the result is a Response_30010 with resultState 10000 and a non-null
 * authorComment, and the activity has text loaded. Every other result, and every error, is dropped
 * without notice.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.ProtocolData;

/** The author's word on the chapter (action 30010) goes into the open text when it came back. */
class CommentPullListener implements DataPullListener {
    final TextViewerActivity activity;

    CommentPullListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int actionId, Object result, DataPullTask.RequestContext context) {
        if (result instanceof ProtocolData.Response_30010) {
            ProtocolData.Response_30010 response = (ProtocolData.Response_30010) result;
            // The bookDataSource check drops a reply that arrives while no text is loaded, for
            // example before the chapter's text has been read.
            if (response.resultState == 10000 && response.authorComment != null && activity.bookDataSource != null) {
                activity.showAuthorComment(response.authorComment);
            }
        }
    }

    @Override
    public void onError(int actionId, int errorCode, DataPullTask.RequestContext context) {
    }
}

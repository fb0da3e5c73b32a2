/*
 * Success means a BaseNdData with resultState 10000, after which resolveAudioSource runs again to
 * find the bought chapter's audio. Any other result, whether another type, another state or null,
 * goes to onError with code 0. The user then sees the same chapter_not_bought toast as on a
 * network error.
 */
package com.tormelin.bookread.text;

import android.widget.Toast;

import com.jiasoft.novelking.R;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.BaseNdData;

/** The purchase of a chapter's audio (action 20002): bought, its audio is looked up again. */
class ChapterBuyListener implements DataPullListener {
    final TextViewerActivity activity;

    ChapterBuyListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int actionId, Object result, DataPullTask.RequestContext context) {
        if (result instanceof BaseNdData && ((BaseNdData) result).resultState == 10000) {
            activity.resolveAudioSource();
        } else {
            onError(actionId, 0, context);
        }
    }

    /**
     * The error code is not read; every failure shows the same toast.
     */
    @Override
    public void onError(int actionId, int errorCode, DataPullTask.RequestContext context) {
        Toast.makeText(activity, R.string.chapter_not_bought, Toast.LENGTH_SHORT).show();
    }
}

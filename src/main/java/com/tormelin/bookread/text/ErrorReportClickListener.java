/*
 * Sends one report per tap, carrying the current book id, chapter index and chapter name as
 * parameters, and reports the outcome in a toast. The same object is both the tap handler and the
 * listener for the request, so the pull's success and failure callbacks come back to it. Nothing
 * is kept between taps, so each tap sends a fresh request.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.jiasoft.novelking.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

/**
 * The top menu's error report: the book and the chapter read are reported to the server (action
 * 40003), and the answer is told.
 */
class ErrorReportClickListener implements View.OnClickListener, DataPullListener {
    final TextViewerActivity activity;

    ErrorReportClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The parameters are appended first; the writer then supplies the url for action 40003.
        NetWriter writer = new NetWriter();
        writer.append("BookId", activity.bookId);
        writer.append("ChapterIndex", activity.chapterIndex);
        writer.append("ChapterName", activity.chapterName);
        // The answer is parsed as a BaseResponse and delivered to this object's onPulled or
        // onError.
        activity.dataRequester.pull(DataPullTask.PullType.ACT, 40003, writer.url(40003),
                ProtocolData.BaseResponse.class, null, null, this, false);
    }

    @Override
    public void onPulled(int actionId, Object result, DataPullTask.RequestContext context) {
        // A resultState of 10000 shows the fixed confirmation; any other state shows the server's
        // errMsg text.
        if (((BaseNdData) result).resultState == 10000) {
            ToastUtil.show(R.string.error_reported);
        } else {
            ToastUtil.show(((BaseNdData) result).errMsg);
        }
    }

    @Override
    public void onError(int actionId, int errorCode, DataPullTask.RequestContext context) {
        // Every failure gives the same network message, whatever its errorCode.
        ToastUtil.show(R.string.common_message_netConnectFail);
    }
}

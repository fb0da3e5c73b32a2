/*
 * Sends a readuserdo link's request through DataPullTask and reports the answer to the callback
 * given at dispatch. The callback is copied to a local before the pull, and the listener uses that
 * copy. With no callback the request is still sent and the answer is ignored. execute() returns
 * true as soon as the pull is issued.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.common.UrlBuilder;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.ProtocolData;

/**
 * "readuserdo": a user's action on a book or a comment (a vote, a flower, a reward...). Sends the
 * link's request to the server and tells the callback the answer: onReadUserDoSuccess with every
 * answer (its resultState tells whether the server did it; 10003 asks for sign-in),
 * onReadUserDoFail with null when no answer came.
 */
public class ReaduserdoNdAction extends NdAction {

    public interface ActionCallback {
        void onReadUserDoSuccess(ProtocolData.Response_7001 response);

        void onReadUserDoFail(ProtocolData.Response_7001 response);
    }

    @Override
    protected boolean execute() {
        final ActionCallback answerTo = callback;
        new DataPullTask().pull(DataPullTask.PullType.ACT, requestActionId(),
                UrlBuilder.buildUrl(requestUrl()), ProtocolData.Response_7001.class, null, null,
                new DataPullListener() {
                    @Override
                    public void onPulled(int actionId, Object result, DataPullTask.RequestContext context) {
                        if (answerTo != null) {
                            // Every answer goes to success, so the callback must check the
                            // response's resultState itself.
                            answerTo.onReadUserDoSuccess((ProtocolData.Response_7001) result);
                        }
                    }

                    @Override
                    public void onError(int actionId, int errorCode, DataPullTask.RequestContext context) {
                        if (answerTo != null) {
                            // On error there is no response, so fail always receives null.
                            answerTo.onReadUserDoFail(null);
                        }
                    }
                }, false);
        return true;
    }
}

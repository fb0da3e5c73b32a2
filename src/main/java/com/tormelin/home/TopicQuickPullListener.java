/*
 * Receives the quick topic pull result and passes it to the home activity's updateTopics; errors
 * are only logged and leave the topics as they were.
 */
package com.tormelin.home;

import android.util.Log;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.ProtocolData;

class TopicQuickPullListener implements DataPullListener{

	final Changdu home;

	TopicQuickPullListener(Changdu home) {
		this.home = home;
	}

	@Override
	public void onPulled(int protocol_key, Object outParams, final DataPullTask.RequestContext inParams) {
		// The cast expects this listener to be used only for topic pulls; any other result type
		// throws ClassCastException.
		ProtocolData.TopicQuickResponse response = (ProtocolData.TopicQuickResponse) outParams;
		handleTopicQuick(protocol_key,response,inParams);
	}
	
    public void handleTopicQuick(int protocol_key,final ProtocolData.TopicQuickResponse value, final DataPullTask.RequestContext inParams) {
		home.updateTopics(value);
	}
	
	@Override
	public void onError(int protocol_key, int errorCode, final DataPullTask.RequestContext inParams) {
		Log.e("pullTopicQuickDataListener","onError");
	}
	
}

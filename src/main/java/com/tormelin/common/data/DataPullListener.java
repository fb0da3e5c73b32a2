/*
 * Callback pair for one pull: DataPullTask calls exactly one of them per pull, unless the task was
 * released or the listener is null.
 */
package com.tormelin.common.data;

/**
 * Told on the task's looper what a DataPullTask pulled: onPulled with every answer the server
 * gave (its resultState says whether it succeeded), onError when no answer could be had or read.
 */
public interface DataPullListener {

    void onPulled(int actionId, Object result, DataPullTask.RequestContext context);

    void onError(int actionId, int errorCode, DataPullTask.RequestContext context);
}

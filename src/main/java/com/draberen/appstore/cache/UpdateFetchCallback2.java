/*
 * Takes the update-list fetch and moves handling to the update worker. Success posts
 * UpdateDataTask with the request id and response text. Failure posts UpdateFailTask, which falls
 * back to locally stored updates.
 */
package com.draberen.appstore.cache;

import com.draberen.appstore.network.FetchDataListener;

final class UpdateFetchCallback2 implements FetchDataListener
{
    final AppDataCache owner;

    UpdateFetchCallback2(AppDataCache owner)
    {
        this.owner = owner;
    }

    public final void OnFetchDataFailed(int requestId, Throwable error, String response, Object tag)
    {
        owner.store.updateThread.workerHandler.post(new UpdateFailTask(this));
    }

    public final void OnFetchDataSuccess(int requestId, int statusCode, String response, Object tag)
    {
        owner.store.updateThread.workerHandler.post(new UpdateDataTask(this, requestId, response));
    }
}

/*
 * Routes a fetch result to the collect worker, not the my-apps worker. Success posts
 * CollectLoadTask with the request id and response text; failure posts CollectRefreshTask.
 */
package com.draberen.appstore.cache;

import com.draberen.appstore.network.FetchDataListener;

final class MyAppsSyncCallback implements FetchDataListener
{
    final AppDataCache owner;

    MyAppsSyncCallback(AppDataCache owner)
    {
        this.owner = owner;
    }

    public final void OnFetchDataFailed(int requestId, Throwable error, String response, Object tag)
    {
        owner.store.collectThread.workerHandler.post(new CollectRefreshTask(this));
    }

    public final void OnFetchDataSuccess(int requestId, int statusCode, String response, Object tag)
    {
        owner.store.collectThread.workerHandler.post(new CollectLoadTask(this, requestId, response));
    }
}

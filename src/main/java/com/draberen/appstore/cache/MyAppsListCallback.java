/*
 * Takes the my-apps list fetch and continues on the my-apps worker. Success posts MyAppsMergeTask
 * to merge the response with local data. Failure posts MyAppsEmptyTask, which falls back to the
 * locally stored list.
 */
package com.draberen.appstore.cache;

import com.draberen.appstore.network.FetchDataListener;

final class MyAppsListCallback implements FetchDataListener
{
    final AppDataCache owner;

    MyAppsListCallback(AppDataCache owner)
    {
        this.owner = owner;
    }

    public final void OnFetchDataFailed(int requestId, Throwable error, String response, Object tag)
    {
        owner.store.myAppsThread.workerHandler.post(new MyAppsEmptyTask(this));
    }

    public final void OnFetchDataSuccess(int requestId, int statusCode, String response, Object tag)
    {
        owner.store.myAppsThread.workerHandler.post(new MyAppsMergeTask(this, requestId, response));
    }
}

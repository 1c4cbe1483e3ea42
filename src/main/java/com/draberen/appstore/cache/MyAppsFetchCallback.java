/*
 * Takes the bought-apps fetch started by MyAppsCheckCallback and hands the result to the my-apps
 * worker. Success posts MyAppsDataTask with the request id and response text; failure posts
 * MyAppsEmptyFailTask.
 */
package com.draberen.appstore.cache;

import com.draberen.appstore.network.FetchDataListener;

//获取我的应用具体数据
final class MyAppsFetchCallback implements FetchDataListener
{
    final AppDataCache owner;

    MyAppsFetchCallback(AppDataCache owner)
    {
        this.owner = owner;
    }

    public final void OnFetchDataFailed(int requestId, Throwable error, String response, Object tag)
    {
        owner.store.myAppsThread.workerHandler.post(new MyAppsEmptyFailTask(this));
    }

    public final void OnFetchDataSuccess(int requestId, int statusCode, String response, Object tag)
    {
        owner.store.myAppsThread.workerHandler.post(new MyAppsDataTask(this, requestId, response));
    }
}

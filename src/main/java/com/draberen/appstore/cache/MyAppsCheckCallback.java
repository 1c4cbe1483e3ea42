/*
 * First step of the my-apps refresh. On success it records a true my-apps report state and
 * requests the bought apps with a MyAppsFetchCallback, which then parses and stores them. On
 * failure it posts MyAppsRefreshFailTask to the my-apps worker, which marks MYAPPS unloaded.
 */
package com.draberen.appstore.cache;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.model.local.LocalAppStore;
import com.draberen.appstore.network.AppApi;
import com.draberen.appstore.network.FetchDataListener;

final class MyAppsCheckCallback implements FetchDataListener
{
    final AppDataCache owner;

    MyAppsCheckCallback(AppDataCache owner)
    {
        this.owner = owner;
    }

    public final void OnFetchDataFailed(int requestId, Throwable error, String response, Object tag)
    {
        owner.store.myAppsThread.workerHandler.post(new MyAppsRefreshFailTask(this));
    }

    public final void OnFetchDataSuccess(int requestId, int statusCode, String response, Object tag)
    {
        LocalAppStore.updateMyAppsReportState(AppStoreApplication.getInstance(), true);
        Object listener = new MyAppsFetchCallback(owner);
        AppApi.getInstance().fetchBoughtApps((FetchDataListener)listener);
    }
}

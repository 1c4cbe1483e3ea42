/*
 * First step of the collected-apps load. On success it records a true collections report state and
 * starts the collected-apps fetch with a CollectFetchCallback, which parses and stores the result.
 * On failure it posts CollectDetailFailTask to the collect worker, which marks COLLECT unloaded.
 */
package com.draberen.appstore.cache;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.model.local.LocalAppStore;
import com.draberen.appstore.network.AppApi;
import com.draberen.appstore.network.FetchDataListener;

final class CollectDetailCallback implements FetchDataListener
{
    final AppDataCache owner;

    CollectDetailCallback(AppDataCache owner)
    {
        this.owner = owner;
    }

    public final void OnFetchDataFailed(int requestId, Throwable error, String response, Object tag)
    {
        // The failure is handled on the collect worker thread, the same thread that runs
        // CollectDataTask.
        owner.store.collectThread.workerHandler.post(new CollectDetailFailTask(this));
    }

    public final void OnFetchDataSuccess(int requestId, int statusCode, String response, Object tag)
    {
        LocalAppStore.updateCollectionsReportState(AppStoreApplication.getInstance(), true);
        Object listener = new CollectFetchCallback(owner);
        AppApi.getInstance().fetchCollectedApps((FetchDataListener)listener);
    }
}

/*
 * Records the outcome of an update report in local storage through the my-apps report state. On
 * success it stores true. On failure it stores false and queues message 406 on the my-apps worker
 * handler to run after a delay.
 */
package com.draberen.appstore.cache;

import android.os.Message;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.model.local.LocalAppStore;
import com.draberen.appstore.network.FetchDataListener;

final class UpdateCheckCallback implements FetchDataListener
{
    final AppDataCache owner;

    UpdateCheckCallback(AppDataCache owner)
    {
        this.owner = owner;
    }

    public final void OnFetchDataFailed(int requestId, Throwable error, String response, Object tag)
    {
        LocalAppStore.updateMyAppsReportState(AppStoreApplication.getInstance(), false);
        // Clearing any queued 406 messages first leaves only one delayed retry waiting, however
        // many failures arrive.
        if (owner.store.myAppsThread.workerHandler.hasMessages(406))
            owner.store.myAppsThread.workerHandler.removeMessages(406);
        // retry in three minutes
        Message message = owner.store.myAppsThread.workerHandler.obtainMessage(406);
        // 180000 ms is 180 s before the my-apps worker handler receives the retry message.
        owner.store.myAppsThread.workerHandler.sendMessageDelayed(message, 180000L);
    }

    public final void OnFetchDataSuccess(int requestId, int statusCode, String response, Object tag)
    {
        LocalAppStore.updateMyAppsReportState(AppStoreApplication.getInstance(), true);
    }
}

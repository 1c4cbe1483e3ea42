/*
 * Records whether a collections report succeeded in local storage. On success it stores a true
 * report state. On failure it stores false and queues message 505 on the collect worker handler to
 * run again after a delay.
 */
package com.draberen.appstore.cache;

import android.os.Message;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.model.local.LocalAppStore;
import com.draberen.appstore.network.FetchDataListener;

final class CollectCheckCallback implements FetchDataListener
{
    final AppDataCache owner;

    CollectCheckCallback(AppDataCache owner)
    {
        this.owner = owner;
    }

    public final void OnFetchDataFailed(int requestId, Throwable error, String response, Object tag)
    {
        LocalAppStore.updateCollectionsReportState(AppStoreApplication.getInstance(), false);
        // Removing any queued 505 messages first keeps at most one delayed retry waiting, however
        // many failures arrive in a row.
        if (owner.store.collectThread.workerHandler.hasMessages(505))
            owner.store.collectThread.workerHandler.removeMessages(505);
        // retry in three minutes
        Message message = owner.store.collectThread.workerHandler.obtainMessage(505);
        // 180000 ms is 180 s, so the retry message is handled by the collect worker handler itself
        // once that time has passed.
        owner.store.collectThread.workerHandler.sendMessageDelayed(message, 180000L);
    }

    public final void OnFetchDataSuccess(int requestId, int statusCode, String response, Object tag)
    {
        LocalAppStore.updateCollectionsReportState(AppStoreApplication.getInstance(), true);
    }
}

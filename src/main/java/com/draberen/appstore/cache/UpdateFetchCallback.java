/*
 * Network listener for update fetches. On success it posts an UpdateApplyTask to the update
 * worker's handler, so parsing and cache changes run on that worker's thread, not on the
 * callback's thread. On failure it notifies observers and resets UPDATE to UNLOAD, so isUnloaded
 * reports true again.
 */
package com.draberen.appstore.cache;

import com.draberen.appstore.network.FetchDataListener;

final class UpdateFetchCallback implements FetchDataListener {
    final AppDataCache owner;

    UpdateFetchCallback(AppDataCache appDataCache) {
        this.owner = appDataCache;
    }

    @Override
    public final void OnFetchDataSuccess(int what, int requestId, String responseString, Object responseObj) {
        this.owner.store.updateThread.workerHandler.post(new UpdateApplyTask(this, what, responseString));
    }

    @Override
    public final void OnFetchDataFailed(int what, Throwable error, String errorString, Object errorObj) {
        this.owner.store.notifyChanged();
        AppStateManager appStateManager = this.owner.store;
        AppStateManager.markUnloaded("UPDATE");
    }
}

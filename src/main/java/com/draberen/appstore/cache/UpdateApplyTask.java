/*
 * Applies a successful update fetch on the update worker's thread. UPDATE is marked loaded before
 * parsing. The parsed map is merged into the update cache with putAll, so entries from earlier
 * fetches stay unless a key is overwritten. Stats are recomputed and observers notified, and only
 * then are the apps marked for update in local storage.
 */
package com.draberen.appstore.cache;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.model.local.LocalAppStore;
import com.draberen.appstore.util.ResponseParser;

import java.util.Map;

final class UpdateApplyTask implements Runnable {
    final UpdateFetchCallback callback;
    private final int type;
    private final String response;

    UpdateApplyTask(UpdateFetchCallback updateFetchCallback, int type, String response) {
        this.callback = updateFetchCallback;
        this.type = type;
        this.response = response;
    }

    @Override
    public final void run() {
        AppStateManager appStateManager = this.callback.owner.store;
        AppStateManager.markLoaded("UPDATE");
        Map updates = ResponseParser.parseAppMap(this.type, this.response);
        synchronized (this.callback.owner.store.lock) {
            this.callback.owner.store.updateThread.cache.putAll(updates);
        }
        this.callback.owner.refreshUpdateStats();
        this.callback.owner.refreshPendingStats();
        this.callback.owner.store.notifyChanged();
        LocalAppStore.markAppsForUpdate(AppStoreApplication.getInstance(), updates);
    }
}

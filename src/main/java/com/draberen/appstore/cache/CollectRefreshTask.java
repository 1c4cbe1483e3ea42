/*
 * Reloads the collect cache from local storage instead of the network. COLLECT is marked UNLOAD
 * first, the stored collections then replace the cache under the store lock, and finally the
 * worker is flagged ready and the owner's notifyIfLoaded runs.
 */
package com.draberen.appstore.cache;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.model.local.LocalAppStore;

final class CollectRefreshTask implements Runnable {
    final MyAppsSyncCallback callback;

    CollectRefreshTask(MyAppsSyncCallback myAppsSyncCallback) {
        this.callback = myAppsSyncCallback;
    }

    @Override
    public final void run() {
        AppStateManager appStateManager = this.callback.owner.store;
        AppStateManager.markUnloaded("COLLECT");
        synchronized (this.callback.owner.store.lock) {
            this.callback.owner.store.collectThread.cache = LocalAppStore.getCollections(AppStoreApplication.getInstance());
        }
        this.callback.owner.store.collectThread.ready = true;
        this.callback.owner.notifyIfLoaded();
    }
}

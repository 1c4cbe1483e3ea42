/*
 * Applies a successful collections fetch. The response is parsed into a map, which becomes the
 * collect cache under the store lock and is then written to local storage. Only after that is
 * COLLECT marked loaded and the worker flagged ready, and then the owner's notifyIfLoaded is
 * called.
 */
package com.draberen.appstore.cache;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.model.local.LocalAppStore;
import com.draberen.appstore.util.ResponseParser;

import java.util.Map;

final class CollectLoadTask implements Runnable {
    final MyAppsSyncCallback callback;
    private final int type;
    private final String response;

    CollectLoadTask(MyAppsSyncCallback myAppsSyncCallback, int type, String response) {
        this.callback = myAppsSyncCallback;
        this.type = type;
        this.response = response;
    }

    @Override
    public final void run() {
        Map collects = ResponseParser.parseAppMap(this.type, this.response);
        synchronized (this.callback.owner.store.lock) {
            // Replaces the map reference rather than merging, so entries missing from the response
            // drop out of the cache.
            this.callback.owner.store.collectThread.cache = collects;
        }
        LocalAppStore.insertCollections(collects, AppStoreApplication.getInstance());
        AppStateManager appStateManager = this.callback.owner.store;
        AppStateManager.markLoaded("COLLECT");
        this.callback.owner.store.collectThread.ready = true;
        this.callback.owner.notifyIfLoaded();
    }
}

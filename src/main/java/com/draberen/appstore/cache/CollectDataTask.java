/*
 * Runs on the collect worker after a successful collected-apps fetch. It marks COLLECT loaded,
 * parses the response into an app map, swaps that map into the shared collect cache under the
 * store lock, notifies listeners, and then writes the map to local storage.
 */
package com.draberen.appstore.cache;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.model.local.LocalAppStore;
import com.draberen.appstore.util.ResponseParser;

import java.util.Map;

final class CollectDataTask implements Runnable
{
    /**
     * pageIndex holds the request id and category holds the response text, as CollectFetchCallback
     * passes them; both go unchanged to ResponseParser.parseAppMap.
     */
    private final int    pageIndex;
    private final String category;
    final CollectFetchCallback owner;

    CollectDataTask(CollectFetchCallback owner, int index, String category)
    {
        this.owner = owner;
        this.pageIndex = index;
        this.category = category;
    }

    public final void run()
    {
        AppStateManager.markLoaded("COLLECT");
        Map appMap = ResponseParser.parseAppMap(this.pageIndex, this.category);
        // Only the cache assignment is guarded by store.lock; notifying and the local write happen
        // outside it.
        synchronized (owner.owner.store.lock)
        {
            owner.owner.store.collectThread.cache = appMap;
        }
        owner.owner.store.notifyChanged();
        LocalAppStore.insertCollections(appMap, AppStoreApplication.getInstance());
    }
}

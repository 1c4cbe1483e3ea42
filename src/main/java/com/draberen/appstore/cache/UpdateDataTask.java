/*
 * Applies a successful update-list response on the update worker. It parses the response and
 * replaces the update cache under the store lock. It then refreshes update and pending stats,
 * marks those apps for update in local storage, marks UPDATE loaded, sets ready and calls
 * notifyIfLoaded.
 */
package com.draberen.appstore.cache;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.model.local.LocalAppStore;
import com.draberen.appstore.util.ResponseParser;

import java.util.Map;

final class UpdateDataTask implements Runnable
{
    private final int    pageIndex;
    private final String category;
    final UpdateFetchCallback2 owner;

    UpdateDataTask(UpdateFetchCallback2 owner, int index, String category)
    {
        this.owner = owner;
        this.pageIndex = index;
        this.category = category;
    }

    public final void run()
    {
        Map appMap = ResponseParser.parseAppMap(this.pageIndex, this.category);
        synchronized (owner.owner.store.lock)
        {
            owner.owner.store.updateThread.cache = appMap;
        }
        owner.owner.refreshUpdateStats();
        owner.owner.refreshPendingStats();
        LocalAppStore.markAppsForUpdate(AppStoreApplication.getInstance(), appMap);
        AppStateManager.markLoaded("UPDATE");
        // ready is set only after the cache swap, both stats refreshes and the local marking are
        // done, so notifyIfLoaded follows all of them.
        owner.owner.store.updateThread.ready = true;
        owner.owner.notifyIfLoaded();
    }
}

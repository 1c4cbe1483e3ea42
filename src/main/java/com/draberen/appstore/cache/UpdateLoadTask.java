/*
 * Applies an update response delivered through FetchCallback on the update worker. It marks UPDATE
 * loaded, parses the response and swaps the update cache under the store lock, then refreshes
 * update and pending stats and notifies listeners. After that it calls
 * FetchCallback.triggerAutoUpdate and marks the apps for update locally. Unlike UpdateDataTask, it
 * uses notifyChanged and never sets ready.
 */
package com.draberen.appstore.cache;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.model.local.LocalAppStore;
import com.draberen.appstore.util.ResponseParser;

import java.util.Map;

final class UpdateLoadTask implements Runnable
{
    private final int        pageIndex;
    private final String     category;
    final FetchCallback owner;

    UpdateLoadTask(FetchCallback owner, int index, String category)
    {
        this.owner = owner;
        this.pageIndex = index;
        this.category = category;
    }

    public final void run()
    {
        AppStateManager.markLoaded("UPDATE");
        Map appMap = ResponseParser.parseAppMap(this.pageIndex, this.category);
        synchronized (owner.owner.store.lock)
        {
            owner.owner.store.updateThread.cache = appMap;
        }
        owner.owner.refreshUpdateStats();
        owner.owner.refreshPendingStats();
        owner.owner.store.notifyChanged();
        // triggerAutoUpdate runs after listeners are notified but before the local write, so it
        // does not wait for that storage step.
        FetchCallback.triggerAutoUpdate();
        LocalAppStore.markAppsForUpdate(AppStoreApplication.getInstance(), appMap);
    }
}

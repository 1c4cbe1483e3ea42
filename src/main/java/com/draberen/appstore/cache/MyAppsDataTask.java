/*
 * Applies a successful bought-apps response on the my-apps worker. It marks MYAPPS loaded, parses
 * the response, and replaces the my-apps cache under the store lock. It then refreshes pending and
 * hidden stats, notifies listeners, and upserts the map into local storage.
 */
package com.draberen.appstore.cache;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.model.local.LocalAppStore;
import com.draberen.appstore.util.ResponseParser;

import java.util.Map;

final class MyAppsDataTask implements Runnable
{
    private final int    pageIndex;
    private final String category;
    final MyAppsFetchCallback owner;

    MyAppsDataTask(MyAppsFetchCallback owner, int index, String category)
    {
        this.owner = owner;
        this.pageIndex = index;
        this.category = category;
    }

    public final void run()
    {
        AppStateManager.markLoaded("MYAPPS");
        Map appMap = ResponseParser.parseAppMap(this.pageIndex, this.category);
        synchronized (owner.owner.store.lock)
        {
            owner.owner.store.myAppsThread.cache = appMap;
        }
        // Both stats refreshes run after the new cache is in place and before notifyChanged, so
        // listeners are told only once both have run.
        owner.owner.refreshPendingStats();
        owner.owner.refreshHiddenStats();
        owner.owner.store.notifyChanged();
        LocalAppStore.upsertMyApps(appMap, AppStoreApplication.getInstance());
    }
}

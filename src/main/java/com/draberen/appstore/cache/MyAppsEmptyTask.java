/*
 * Fallback for a failed my-apps list fetch. It marks MYAPPS unloaded, fills the cache from local
 * storage under the store lock, refreshes pending and hidden stats, and then sets ready and calls
 * notifyIfLoaded.
 */
package com.draberen.appstore.cache;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.model.local.LocalAppStore;

final class MyAppsEmptyTask implements Runnable
{
    final MyAppsListCallback owner;

    MyAppsEmptyTask(MyAppsListCallback owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        AppStateManager.markUnloaded("MYAPPS");
        synchronized (owner.owner.store.lock)
        {
            owner.owner.store.myAppsThread.cache = LocalAppStore.getMyApps(AppStoreApplication.getInstance());
        }
        owner.owner.refreshPendingStats();
        owner.owner.refreshHiddenStats();
        // ready is set on this failure path just as in MyAppsMergeTask, before notifyIfLoaded is
        // called.
        owner.owner.store.myAppsThread.ready = true;
        owner.owner.notifyIfLoaded();
    }
}

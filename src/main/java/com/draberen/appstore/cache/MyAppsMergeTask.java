/*
 * Builds the my-apps cache on the my-apps worker from a successful list response plus local
 * storage. It parses the response, reads the locally stored apps, and under the store lock makes
 * the parsed map the cache. It then adds each local app whose package name is missing, so server
 * entries win on conflicts. Afterwards it refreshes pending and hidden stats, saves the merged map
 * locally, marks MYAPPS loaded, sets ready and calls notifyIfLoaded.
 */
package com.draberen.appstore.cache;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.model.local.LocalAppStore;
import com.draberen.appstore.util.ResponseParser;

import java.util.Iterator;
import java.util.Map;

final class MyAppsMergeTask implements Runnable
{
    private final int    pageIndex;
    private final String category;
    final MyAppsListCallback owner;

    MyAppsMergeTask(MyAppsListCallback owner, int index, String category)
    {
        this.owner = owner;
        this.pageIndex = index;
        this.category = category;
    }

    public final void run()
    {
        Map fetchedApps = ResponseParser.parseAppMap(this.pageIndex, this.category);
        Map localApps = LocalAppStore.getMyApps(AppStoreApplication.getInstance());
        synchronized (owner.owner.store.lock)
        {
            // The cache now refers to the fetchedApps map itself, so the puts below also add
            // local-only apps to fetchedApps before insertMyApps saves it.
            owner.owner.store.myAppsThread.cache = fetchedApps;
            // keep locally known apps that the server did not return
            Iterator iterator = localApps.values().iterator();
            while (iterator.hasNext())
            {
                AppInfo appInfo = (AppInfo)iterator.next();
                // Example: the server returns a and b while local storage holds b and c. b keeps
                // the server entry and c is added, so the cache holds a, b and c.
                if (owner.owner.store.myAppsThread.cache.containsKey(appInfo.appPackageName))
                    continue;
                owner.owner.store.myAppsThread.cache.put(appInfo.appPackageName, appInfo);
            }
        }
        owner.owner.refreshPendingStats();
        owner.owner.refreshHiddenStats();
        LocalAppStore.insertMyApps(fetchedApps, AppStoreApplication.getInstance());
        AppStateManager.markLoaded("MYAPPS");
        owner.owner.store.myAppsThread.ready = true;
        owner.owner.notifyIfLoaded();
    }
}

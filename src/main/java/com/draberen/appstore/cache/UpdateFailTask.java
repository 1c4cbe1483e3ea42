/*
 * Fallback for a failed update fetch. It marks UPDATE unloaded and fills the update cache from
 * local storage under the store lock. It then refreshes update and pending stats, sets ready and
 * calls notifyIfLoaded, the same closing steps as UpdateDataTask.
 */
package com.draberen.appstore.cache;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.model.local.LocalAppStore;

final class UpdateFailTask implements Runnable
{
    final UpdateFetchCallback2 owner;

    UpdateFailTask(UpdateFetchCallback2 owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        AppStateManager.markUnloaded("UPDATE");
        synchronized (this.owner.owner.store.lock)
        {
            this.owner.owner.store.updateThread.cache = LocalAppStore.getUpdates(AppStoreApplication.getInstance());
        }
        this.owner.owner.refreshUpdateStats();
        this.owner.owner.refreshPendingStats();
        this.owner.owner.store.updateThread.ready = true;
        this.owner.owner.notifyIfLoaded();
    }
}

/*
 * Runnable holding a FetchCallback: it calls triggerAutoUpdate, notifies listeners through the
 * store, then marks UPDATE unloaded without touching the update cache.
 */
package com.draberen.appstore.cache;

final class UpdateRefreshTask implements Runnable
{
    final FetchCallback owner;

    UpdateRefreshTask(FetchCallback owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        FetchCallback.triggerAutoUpdate();
        owner.owner.store.notifyChanged();
        AppStateManager.markUnloaded("UPDATE");
    }
}

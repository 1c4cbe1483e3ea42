package com.draberen.appstore.cache;

/**
 * On failure the update cache is left unchanged, but listeners are still notified.
 */
final class UpdateRefreshTask implements Runnable
{
    final UpdateFetchCallback owner;

    UpdateRefreshTask(UpdateFetchCallback owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        UpdateFetchCallback.resetLoading();
        owner.owner.store.notifyChanged();
        AppStateManager.markUnloaded("UPDATE");
    }
}

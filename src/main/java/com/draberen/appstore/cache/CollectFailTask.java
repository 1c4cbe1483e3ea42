/*
 * Posted by CollectFetchCallback when the collected-apps fetch fails; it only marks COLLECT
 * unloaded and leaves the collect cache as it was.
 */
package com.draberen.appstore.cache;

final class CollectFailTask implements Runnable
{
    final CollectFetchCallback owner;

    CollectFailTask(CollectFetchCallback owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        AppStateManager.markUnloaded("COLLECT");
    }
}

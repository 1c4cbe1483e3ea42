/*
 * Posted by CollectDetailCallback on failure; on the collect worker it only marks COLLECT
 * unloaded.
 */
package com.draberen.appstore.cache;

final class CollectDetailFailTask implements Runnable
{
    final CollectDetailCallback owner;

    CollectDetailFailTask(CollectDetailCallback owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        AppStateManager.markUnloaded("COLLECT");
    }
}

/*
 * Posted by MyAppsFetchCallback when the bought-apps fetch fails; it only marks MYAPPS unloaded
 * and leaves the my-apps cache unchanged.
 */
package com.draberen.appstore.cache;

final class MyAppsEmptyFailTask implements Runnable
{
    final MyAppsFetchCallback owner;

    MyAppsEmptyFailTask(MyAppsFetchCallback owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        AppStateManager.markUnloaded("MYAPPS");
    }
}

/*
 * Posted by MyAppsCheckCallback when the check request fails; on the my-apps worker it only marks
 * MYAPPS unloaded.
 */
package com.draberen.appstore.cache;

final class MyAppsRefreshFailTask implements Runnable
{
    final MyAppsCheckCallback owner;

    MyAppsRefreshFailTask(MyAppsCheckCallback owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        AppStateManager.markUnloaded("MYAPPS");
    }
}

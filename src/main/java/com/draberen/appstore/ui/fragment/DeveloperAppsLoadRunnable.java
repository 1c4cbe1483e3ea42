/*
 * Runs on the UI thread after DeveloperAppsLoadCallback. If the fragment is in state 8, it sets
 * the developer-apps list to state 1 and requests page 1 with the list's stored key.
 */
package com.draberen.appstore.ui.fragment;

import com.draberen.appstore.network.AppApi;

final class DeveloperAppsLoadRunnable implements Runnable {

    @Override
     public final void run() {
        if(outer.fragment.mState == 8) {
            ListViewHelper.setListState(outer.fragment.mDeveloperAppsLView, 1);
            AppApi.getInstance().fetchDeveloperApps(ListViewHelper.getListKey(outer.fragment.mDeveloperAppsLView), 1, outer.fragment);
        }
    }

    final DeveloperAppsLoadCallback outer;

     DeveloperAppsLoadRunnable(DeveloperAppsLoadCallback developerappsloadcallback) {
        outer = developerappsloadcallback;
    }
}

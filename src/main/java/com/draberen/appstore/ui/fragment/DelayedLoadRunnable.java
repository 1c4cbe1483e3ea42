/*
 * UI-thread step posted by DelayedLoadTask that starts the first-page fetch of category pageId,
 * using the fragment as the response callback.
 */
package com.draberen.appstore.ui.fragment;

import com.draberen.appstore.network.AppApi;

final class DelayedLoadRunnable implements Runnable {
    final DelayedLoadTask owner;
    private final Long pageId;

    DelayedLoadRunnable(DelayedLoadTask task, Long pageId) {
        super();
        this.owner = task;
        this.pageId = pageId;
    }

    @Override
    public final void run() {
        // The state is checked again at run time because it may have changed before this runs; any
        // state other than 2 skips the load.
        if (owner.fragment.mState == 2) {
            owner.fragment.showLoadingView();
            ListViewHelper.setListState(owner.fragment.mLatestListView, 1);
            AppApi.getInstance().fetchCategoryApps(pageId, 1, owner.fragment);
        }
    }
}

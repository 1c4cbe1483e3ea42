/*
 * Drives paging for the developer-apps list, whose state, key and page are kept as view tags by
 * ListViewHelper. Refresh only stops both indicators and sets state 6. Load-more fetches the next
 * page only from state 6 and with a network. It moves the list to state 2 first, so later
 * load-more calls are ignored until the list returns to state 6.
 */
package com.draberen.appstore.ui.fragment;

import com.draberen.appstore.R;
import com.draberen.appstore.network.AppApi;
import com.draberen.appstore.ui.widget.RefreshLoadCallback;
import com.draberen.appstore.util.AppLog;
import com.draberen.appstore.util.AppUtils;
import com.draberen.appstore.util.ToastUtils;

final class DeveloperAppsLoadListener implements RefreshLoadCallback {
    final BaseFragment fragment;

    DeveloperAppsLoadListener(BaseFragment basefragment) {
        this.fragment = basefragment;
    }

    @Override
     public final void onRefresh() {
        ListViewHelper.resetRefreshListView(this.fragment.mDeveloperAppsLView);
    }

    @Override
     public final void onLoadMore() {
        // Logs the list state and network type on every call, before any check is made.
        AppLog.debug((new StringBuilder("loadDeveloperAppsLView onLoadMore :")).append(ListViewHelper.getListState(this.fragment.mDeveloperAppsLView)).append(" networkState:").append(AppUtils.getNetworkType(this.fragment.mContext)).toString());
        if(ListViewHelper.getListState(this.fragment.mDeveloperAppsLView) == 6)
            if(AppUtils.getNetworkType(this.fragment.mContext) == 0) {
                ToastUtils.showToastRes(this.fragment.mContext, R.string.SOCKET_TIME_OUT);
                ListViewHelper.resetRefreshListView(this.fragment.mDeveloperAppsLView);
            } else {
                ListViewHelper.setListState(this.fragment.mDeveloperAppsLView, 2);
                AppApi.getInstance().fetchDeveloperApps(ListViewHelper.getListKey(this.fragment.mDeveloperAppsLView), ListViewHelper.getListPage(this.fragment.mDeveloperAppsLView), this.fragment);
            }
    }

}

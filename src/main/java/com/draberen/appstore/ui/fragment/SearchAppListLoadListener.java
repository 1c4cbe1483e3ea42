/*
 * Pull-to-refresh and load-more callback for SearchFragment's result list. Refresh only resets the
 * list view. Load-more from list state 6 does one of two things: when the network type is 0 it
 * shows the SOCKET_TIME_OUT toast and resets; otherwise it sets state 2 and calls
 * searchPartnerApps with the stored key, the next page and mExtContextData.
 */
package com.draberen.appstore.ui.fragment;

import android.widget.ListView;

import com.draberen.appstore.R;
import com.draberen.appstore.network.AppApi;
import com.draberen.appstore.ui.widget.RefreshLoadCallback;
import com.draberen.appstore.util.AppUtils;
import com.draberen.appstore.util.ToastUtils;

final class SearchAppListLoadListener implements RefreshLoadCallback {

    final SearchFragment fragment; // final outer class field;

    SearchAppListLoadListener(SearchFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onRefresh() {
        ListViewHelper.resetRefreshListView(fragment.mSearchAppListView);
    }

    @Override
    public final void onLoadMore() {
        if (ListViewHelper.getListState(fragment.mSearchAppListView) == 6) {
            if (AppUtils.getNetworkType(fragment.mContext) == 0) {
                ToastUtils.showToastRes(fragment.mContext, R.string.SOCKET_TIME_OUT);
                ListViewHelper.resetRefreshListView(fragment.mSearchAppListView);
                return;
            }
            ListViewHelper.setListState(fragment.mSearchAppListView, 2);
            // The same mExtContextData object that SearchLoadRunnable created for page 1 is passed
            // again, so every later page of one search shares it.
            AppApi.getInstance().searchPartnerApps(
                    ListViewHelper.getListKey(fragment.mSearchAppListView),
                    ListViewHelper
                    .getListPage((ListView) fragment.mSearchAppListView),
                    fragment.mExtContextData, fragment);
        }
    }

}

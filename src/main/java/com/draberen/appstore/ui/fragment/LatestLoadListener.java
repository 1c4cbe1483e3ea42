/*
 * Handles pull-to-refresh and load-more for CategoryFragment's latest list. ListViewHelper keeps
 * the paging state, request key and page number on the list itself.
 */
package com.draberen.appstore.ui.fragment;

import android.widget.ListView;

import com.draberen.appstore.R;
import com.draberen.appstore.network.AppApi;
import com.draberen.appstore.ui.widget.RefreshLoadCallback;
import com.draberen.appstore.util.AppLog;
import com.draberen.appstore.util.AppUtils;
import com.draberen.appstore.util.ToastUtils;

/*
 * 最新关于刷新、加载更多的回调
 */
final class LatestLoadListener implements RefreshLoadCallback {
    final CategoryFragment fragment;

    LatestLoadListener(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        // A refresh only resets the list; no data is fetched here.
        ListViewHelper.resetRefreshListView(fragment.mLatestListView);
    }

    @Override
    public final void onLoadMore() {
        AppLog.debug("onLoadMore :" + ListViewHelper.getListState(fragment.mLatestListView)
                + " networkState:" + AppUtils.getNetworkType(fragment.mContext));
        // Load-more acts only in list state 6. Setting state 2 before the fetch makes further
        // calls do nothing until the state goes back to 6.
        if (ListViewHelper.getListState(fragment.mLatestListView) == 6) {
            // Network type 0 gives a timeout toast and a list reset instead of a request.
            if (AppUtils.getNetworkType(fragment.mContext) == 0) {
                ToastUtils.showToastRes(fragment.mContext, R.string.SOCKET_TIME_OUT);
                ListViewHelper.resetRefreshListView(fragment.mLatestListView);
            } else {
                ListViewHelper.setListState(fragment.mLatestListView, 2);
                // get data
                AppApi.getInstance().fetchCategoryApps(
                        ListViewHelper.getListKey(fragment.mLatestListView),
                        ListViewHelper.getListPage((ListView) fragment.mLatestListView),
                        fragment);
            }
        }
    }

}

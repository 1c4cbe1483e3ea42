/*
 * Handles refresh and load-more for CategoryFragment's ranking list. It uses the same state-6 gate
 * as the latest list but requests ranked category apps.
 */
package com.draberen.appstore.ui.fragment;

import android.widget.ListView;

import com.draberen.appstore.R;
import com.draberen.appstore.network.AppApi;
import com.draberen.appstore.ui.widget.RefreshLoadCallback;
import com.draberen.appstore.util.AppUtils;
import com.draberen.appstore.util.ToastUtils;

/*
 * 榜单关于刷新、加载更多的回调
 */
final class RankingLoadListener implements RefreshLoadCallback {
    final CategoryFragment fragment;

    RankingLoadListener(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        ListViewHelper.resetRefreshListView(fragment.mRankingListView);
    }

    @Override
    public final void onLoadMore() {
        // Setting state 2 before fetchRankedCategoryApps makes repeated load-more events do
        // nothing until the list state is back to 6.
        if (ListViewHelper.getListState(fragment.mRankingListView) == 6) {
            // With network type 0 no request is made; instead a timeout toast is shown and the
            // list is reset.
            if (AppUtils.getNetworkType(fragment.mContext) == 0) {
                ToastUtils.showToastRes(fragment.mContext, R.string.SOCKET_TIME_OUT);
                ListViewHelper.resetRefreshListView(fragment.mRankingListView);
            } else {
                ListViewHelper.setListState(fragment.mRankingListView, 2);
                // get data
                AppApi.getInstance().fetchRankedCategoryApps(
                        ListViewHelper.getListKey(fragment.mRankingListView),
                        ListViewHelper.getListPage((ListView) fragment.mRankingListView),
                        fragment);
            }
        }
    }
}

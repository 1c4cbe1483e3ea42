/*
 * Refresh and load-more callbacks for the fragment's full ranking list. A refresh only resets the
 * list's refresh state, while load-more acts only when ListViewHelper reports state 6.
 */
package com.draberen.appstore.ui.fragment;

import android.widget.ListView;

import com.draberen.appstore.R;
import com.draberen.appstore.network.AppApi;
import com.draberen.appstore.ui.widget.RefreshLoadCallback;
import com.draberen.appstore.util.AppUtils;
import com.draberen.appstore.util.ToastUtils;

final class RankingLoadListener2 implements RefreshLoadCallback {
    final RankingFragment fragment;

    RankingLoadListener2(RankingFragment rankingFragment) {
        this.fragment = rankingFragment;
    }

    @Override
    public final void onRefresh() {
        ListViewHelper.resetRefreshListView(this.fragment.mRankingAllListView);
    }

    @Override
    public final void onLoadMore() {
        if (ListViewHelper.getListState(this.fragment.mRankingAllListView) == 6) {
            // When getNetworkType returns 0, the timeout toast is shown and the list reset instead
            // of requesting a page.
            if (AppUtils.getNetworkType(this.fragment.mContext) == 0) {
                ToastUtils.showToastRes(this.fragment.mContext, R.string.SOCKET_TIME_OUT);
                ListViewHelper.resetRefreshListView(this.fragment.mRankingAllListView);
                return;
            }
            // Setting state 2 before the fetch makes later onLoadMore calls do nothing while the
            // state stays 2; the fragment receives the fetched page as callback.
            ListViewHelper.setListState(this.fragment.mRankingAllListView, 2);
            AppApi.getInstance().fetchRankApps(ListViewHelper.getListPage((ListView) this.fragment.mRankingAllListView), this.fragment);
        }
    }
}

/*
 * Pull-to-refresh and load-more callback for RankingFragment's weekly-ranking list. Refresh only
 * resets the list view. Load-more first logs the list and network state. If the list is in state
 * 6, it does one of two things: when the network type is 0 it shows the SOCKET_TIME_OUT toast and
 * resets the list; otherwise it sets state 2 and calls fetchWeeklyRank for the next page, with the
 * fragment receiving the result.
 */
package com.draberen.appstore.ui.fragment;

import android.widget.ListView;

import com.draberen.appstore.R;
import com.draberen.appstore.network.AppApi;
import com.draberen.appstore.ui.widget.RefreshLoadCallback;
import com.draberen.appstore.util.AppLog;
import com.draberen.appstore.util.AppUtils;
import com.draberen.appstore.util.ToastUtils;

final class RankingWeeklyLoadListener implements RefreshLoadCallback {

    final RankingFragment fragment; // final outer class field;

    RankingWeeklyLoadListener(RankingFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onRefresh() {
        ListViewHelper.resetRefreshListView(fragment.mRankingWeeklyListView);
    }

    @Override
    public final void onLoadMore() {
        AppLog.debug("loadRankingWeeklyListPage onLoadMore :"
                + ListViewHelper.getListState(fragment.mRankingWeeklyListView) + " networkState:"
                + AppUtils.getNetworkType(fragment.mContext));
        if (ListViewHelper.getListState(fragment.mRankingWeeklyListView) == 6) {
            if (AppUtils.getNetworkType(fragment.mContext) == 0) {
                ToastUtils.showToastRes(fragment.mContext, R.string.SOCKET_TIME_OUT);
                ListViewHelper.resetRefreshListView(fragment.mRankingWeeklyListView);
                return;
            }
            // State 2 is set before the request, so further load-more calls fail the state-6 check
            // and skip until the state is 6 again.
            ListViewHelper.setListState(fragment.mRankingWeeklyListView, 2);
            AppApi.getInstance().fetchWeeklyRank(
                    ListViewHelper.getListPage((ListView) fragment.mRankingWeeklyListView),
                    fragment);
        }
    }
}

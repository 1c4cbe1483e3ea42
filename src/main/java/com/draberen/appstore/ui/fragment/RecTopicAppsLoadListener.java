/*
 * Pull-to-refresh and load-more callback for RecommendFragment's recommended-topic apps list.
 * Refresh only resets the list view. Load-more asks AppApi.fetchTopicApps for the next page, using
 * the key and page number stored on the list, and the fragment receives the result.
 */
package com.draberen.appstore.ui.fragment;

import android.widget.ListView;

import com.draberen.appstore.R;
import com.draberen.appstore.network.AppApi;
import com.draberen.appstore.ui.widget.RefreshLoadCallback;
import com.draberen.appstore.util.AppUtils;
import com.draberen.appstore.util.ToastUtils;

final class RecTopicAppsLoadListener implements RefreshLoadCallback {

    final RecommendFragment fragment; // final outer class field;

    RecTopicAppsLoadListener(RecommendFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onRefresh() {
        ListViewHelper.resetRefreshListView(fragment.mRecTopicAppsLView);
    }

    @Override
    public final void onLoadMore() {
        // Load-more goes ahead only from list state 6. The state is set to 2 before the request,
        // so repeated triggers skip while it is in flight.
        if (ListViewHelper.getListState(fragment.mRecTopicAppsLView) == 6) {
            // When getNetworkType reports 0, it shows the SOCKET_TIME_OUT toast and resets the
            // list instead of sending a request.
            if (AppUtils.getNetworkType(fragment.mContext) == 0) {
                ToastUtils.showToastRes(fragment.mContext, R.string.SOCKET_TIME_OUT);
                ListViewHelper.resetRefreshListView(fragment.mRecTopicAppsLView);
                return;
            }
            ListViewHelper.setListState(fragment.mRecTopicAppsLView, 2);
            AppApi.getInstance().fetchTopicApps(
                    ListViewHelper.getListKey(fragment.mRecTopicAppsLView),
                    ListViewHelper.getListPage((ListView) fragment.mRecTopicAppsLView), fragment);

        }
    }
}

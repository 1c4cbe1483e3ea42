/*
 * Handles pull gestures on the app comments view. Refresh only ends the loading indicator.
 * Load-more fetches the next page of comments, but only when the previous load has finished and a
 * network is reported.
 */
package com.draberen.appstore.ui.fragment;

import com.draberen.appstore.R;
import com.draberen.appstore.network.AppApi;
import com.draberen.appstore.ui.widget.RefreshLoadCallback;
import com.draberen.appstore.util.AppUtils;
import com.draberen.appstore.util.ToastUtils;

final class AppCommentsLoadListener implements RefreshLoadCallback {
    final BaseFragment fragment;

    AppCommentsLoadListener(BaseFragment basefragment) {
        fragment = basefragment;
    }

    @Override
     public final void onRefresh() {
        CommentsViewHelper.finishLoad(fragment.mParentView);
    }

    @Override
     public final void onLoadMore() {
        // While mIsLoadedMoreOver is false, load-more calls do nothing, so only one comments
        // request is outstanding at a time.
        if(fragment.mIsLoadedMoreOver)
            if(AppUtils.getNetworkType(fragment.mContext) == 0) {
                ToastUtils.showToastRes(fragment.mContext, R.string.SOCKET_TIME_OUT);
                CommentsViewHelper.finishLoad(fragment.mParentView);
            } else {
                // The flag is cleared before the fetch so scroll events that arrive during the
                // request are ignored.
                fragment.mIsLoadedMoreOver = false;
                AppApi.getInstance().fetchAppComments(fragment.mAppCommentsView.getTag(), CommentsViewHelper.getPage(fragment.mAppCommentsView), fragment);
            }
    }

}

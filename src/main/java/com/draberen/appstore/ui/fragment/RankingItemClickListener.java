/*
 * Opens the app detail view when a ranking list item is clicked. If the fragment finds an AppInfo
 * for the item, it records the view change, sets the title to the app name with back and share
 * buttons, and shows the details; otherwise it does nothing.
 */
package com.draberen.appstore.ui.fragment;

import android.view.View;

import com.draberen.appstore.R;
import com.draberen.appstore.model.AppInfo;

final class RankingItemClickListener implements View.OnClickListener {
    final RankingFragment fragment;

    RankingItemClickListener(RankingFragment rankingFragment) {
        this.fragment = rankingFragment;
    }

    @Override
    public final void onClick(View view) {
        AppInfo appInfo = fragment.getAppInfoBeforeListItemClick(view);
        if (appInfo != null) {
            fragment.trackViewChanged(fragment.getTabViewName(fragment.mCurrTabIndex), "APPINFO_VIEW");
            String title = fragment.getRankingListTitle();
            fragment.onTitleChangeListener.onTitleChangeListener(appInfo.appName, title,
                    R.id.back_btn, R.id.share_btn);
            fragment.showAppInfoView(fragment.mHomeView, title, 1, appInfo);
        }
    }
}

/*
 * Handles taps on recommend entries whose view tag holds a Topic. Type "1" opens the app-details
 * view for a package built from the topic's title and package name. Type "2" tracks the move and
 * opens the topic's app list page. Other types do nothing.
 */
package com.draberen.appstore.ui.fragment;

import android.view.View;

import com.draberen.appstore.R;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.model.Topic;

final class RecommendItemClickListener implements View.OnClickListener {

    final RecommendFragment fragment; // final outer class field;

    RecommendItemClickListener(RecommendFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onClick(View v) {
        // Taps that arrive while the fragment is animating are dropped.
        if (fragment.mIsAnimating) {
            return;
        }
        Topic top = (Topic) v.getTag();
        if ("1".equals(top.getType())) {
            fragment.mAppInfoSource = 1;
            fragment.trackViewChanged("RECOMMEND_VIEW", "APPINFO_VIEW");
            // Only the name and package name are filled in; the other AppInfo fields keep their
            // defaults.
            AppInfo appInfo = new AppInfo();
            appInfo.appName = top.getTitle();
            appInfo.appPackageName = top.getPackageName();
            String title = fragment.getString(R.string.recommend);
            fragment.onTitleChangeListener
                    .onTitleChangeListener(appInfo.appName, title, R.id.back_btn, R.id.share_btn);
            fragment.showAppInfoView(fragment.mListView,
                    title, 1, appInfo);

        } else if ("2".equals(top.getType())) {
            fragment.trackViewChanged("RECOMMEND_VIEW", "RECOMMEND_TOPIC_LIST_VIEW");
            fragment.loadRecTopicAppsListPage(top);
        }
    }
}

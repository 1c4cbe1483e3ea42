/*
 * Opens the app-details view for an app tapped in one of RecommendFragment's lists. The fragment's
 * current state sets four things: mAppInfoSource, the back title, the list handed to
 * showAppInfoView and the tracking event. State 0 uses the main list with the recommend string,
 * state 2 the recommended-topic list and state 7 the history-topic list.
 */
package com.draberen.appstore.ui.fragment;

import android.view.View;
import android.widget.ListView;

import com.draberen.appstore.R;
import com.draberen.appstore.model.AppInfo;

final class RecommendAppInfoClickListener implements View.OnClickListener {

    final RecommendFragment fragment; // final outer class field;

    RecommendAppInfoClickListener(RecommendFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onClick(View v) {
        AppInfo info = fragment.getAppInfoBeforeListItemClick(v);
        // A view with no AppInfo behind it leads to no navigation and no tracking.
        if (info == null) {
            return;
        }
        String title = "";
        ListView listView = null;
        // Any other state falls through with an empty title and a null list, and mAppInfoSource
        // keeps its previous value.
        switch (fragment.mState) {
            case 0:
                fragment.mAppInfoSource = 1;
                title = fragment.getString(R.string.recommend);
                listView = fragment.mListView;
                fragment.trackViewChanged("RECOMMEND_VIEW", "APPINFO_VIEW");
                break;
            case 2:
                fragment.mAppInfoSource = 2;
                // The topic list views carry their title in the view tag, and String.valueOf turns
                // a null tag into "null".
                title = String.valueOf(fragment.mRecTopicAppsLView.getTag());
                listView = fragment.mRecTopicAppsLView;
                fragment.trackViewChanged("RECOMMEND_TOPIC_LIST_VIEW", "APPINFO_VIEW");
                break;
            case 7:
                fragment.mAppInfoSource = 3;
                title = String.valueOf(fragment.mHisTopicAppsLView.getTag());
                listView = fragment.mHisTopicAppsLView;
                fragment.trackViewChanged("HISTORY_TOPIC_LIST_VIEW", "APPINFO_VIEW");
                break;
        }

        fragment.onTitleChangeListener
                .onTitleChangeListener(info.appName, title, R.id.back_btn, R.id.share_btn);
        fragment.showAppInfoView(listView, title,
                1, info);
    }

}

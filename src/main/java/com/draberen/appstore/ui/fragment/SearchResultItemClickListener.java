/*
 * Opens the app-details view for a tapped search result. It tracks the move from RESULT_VIEW to
 * APPINFO_VIEW and uses the app_list string as the back title.
 */
package com.draberen.appstore.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.draberen.appstore.R;
import com.draberen.appstore.model.AppInfo;

final class SearchResultItemClickListener implements View.OnClickListener {

    final SearchFragment fragment; // final outer class field;

    SearchResultItemClickListener(SearchFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onClick(View v) {
        AppInfo info = fragment.getAppInfoBeforeListItemClick(v);
        if (info == null) {
            return;
        }
        fragment.trackViewChanged("RESULT_VIEW", "APPINFO_VIEW");
        String title = fragment.getString(R.string.app_list);
        fragment.onTitleChangeListener
                .onTitleChangeListener(info.appName, title, R.id.back_btn, R.id.share_btn);
        // Only an appSource exactly equal to "local" sets the flag and passes mode 1. Any other
        // source, including null, passes 0.
        fragment.mIsLocalApp = TextUtils.equals(info.appSource, "local");
        fragment.showAppInfoView(fragment.mSearchAppListView, title,
                fragment.mIsLocalApp ? 1 : 0, info);
    }
}

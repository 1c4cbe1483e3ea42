/*
 * Click handler for the developer-apps list. It resolves the clicked view to an AppInfo through
 * the fragment, stops any pending load-more on mDeveloperAppsLView, then passes the app to
 * loadDeveloperAppInfoView.
 */
package com.draberen.appstore.ui.fragment;

import android.view.View;

import com.draberen.appstore.model.AppInfo;

 final class DeveloperAppClickListener implements View.OnClickListener {
    final BaseFragment fragment;

    DeveloperAppClickListener(BaseFragment basefragment) {
        this.fragment = basefragment;
    }

    @Override
    public final void onClick(View view) {
        AppInfo appinfo = fragment.getAppInfoBeforeListItemClick(view);
        // A null AppInfo means the click does nothing.
        if (appinfo != null) {
            if (fragment.mDeveloperAppsLView != null) {
                fragment.mDeveloperAppsLView.finishLoadMore();
            }
            fragment.loadDeveloperAppInfoView(appinfo);
        }
    }

}

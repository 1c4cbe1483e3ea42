/*
 * Opens the app info view for an item clicked in CategoryFragment. It first looks up the item's
 * AppInfo and picks a category label. It then records the view change and updates the title bar
 * before showing the info view.
 */
package com.draberen.appstore.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.draberen.appstore.R;
import com.draberen.appstore.model.AppInfo;

final class AppInfoClickListener implements View.OnClickListener {
    final CategoryFragment fragment;

    AppInfoClickListener(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View clickedView) {
        AppInfo appInfo = fragment.getAppInfoBeforeListItemClick(clickedView);
        // A click that resolves to no AppInfo is ignored, so no tracking or title change happens.
        if (appInfo == null) {
            return;
        }
        String categoryName = null;
        if (fragment.mCurrCategory != null && fragment.mCurrCategory.getName() != null) {
            categoryName = fragment.mCurrCategory.getName();
        }
        // TextUtils.isEmpty treats null and zero-length names alike, so either falls back to the
        // generic category string resource.
        categoryName = TextUtils.isEmpty(categoryName) ?
                fragment.getString(R.string.category)
                : categoryName;
        fragment.trackViewChanged(categoryName, "APPINFO_VIEW");
        // The title becomes the app name, the category label becomes the back text, and the back
        // and share button ids are passed as the buttons to show.
        fragment.onTitleChangeListener.onTitleChangeListener(appInfo.appName,
                categoryName,
                R.id.back_btn,
                R.id.share_btn);
        // APPInfo显示接口
        fragment.showAppInfoView(fragment.mListPage, categoryName,
                1, appInfo);
    }
}

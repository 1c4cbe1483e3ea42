/*
 * Starts or resumes downloads for each app on MyAppFragment's current tab, using the
 * "MYAPPS_SHOWN" list for tab 2 and the "UPDATE" list for tab 1. An app is skipped when it is
 * installed with no update or is already downloading. A paused download is resumed; any other app
 * is started only if its download URL is an HTTP URL.
 */
package com.draberen.appstore.ui.fragment;

import com.draberen.appstore.R;
import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.download.task.DownloadLauncher;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.util.AppUtils;
import com.draberen.appstore.util.ToastUtils;

import java.util.List;

final class DownloadAllRunnable implements Runnable {
    final MyAppFragment fragment;

    DownloadAllRunnable(MyAppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        List<AppInfo> mInfos = null;

        // Any other tab index leaves the list null, so nothing is downloaded.
        if (fragment.mCurrTabIndex == 2) {
            mInfos = AppStateManager.getInstance().getAppList("MYAPPS_SHOWN");
        } else if (fragment.mCurrTabIndex == 1) {
            mInfos = AppStateManager.getInstance().getAppList("UPDATE");
        }

        if (mInfos != null && !mInfos.isEmpty()) {

            for (AppInfo appInfo : mInfos) {
                final String appPackageName = appInfo.appPackageName;
                // 若已安装, 且无新版本时不需下载
                if (AppStateManager.getInstance().containsInstalled(appPackageName)
                        && !AppStateManager.getInstance().containsUpdate(appPackageName)) {
                    continue;
                }

                // 正在连接或下载也不需要重复下载
                if (AppStateManager.getInstance().isDownloadActive(appPackageName)) {
                    continue;
                }

                // 是否已下载
                if (AppStateManager.getInstance().isDownloadPaused(appPackageName)) {
                    // A paused download is continued without setting tabSource or checking the
                    // URL.
                    DownloadLauncher.continueDownload(fragment.mContext, appInfo);
                } else {
                    // Only fresh downloads are tagged with the tab they came from.
                    appInfo.tabSource = fragment.getTabSource();

                    if (AppUtils.isHttpUrl(appInfo.appDownloadUrl)) {
                        DownloadLauncher.startDownload(fragment.mContext, appInfo);
                    } else {
                        // A toast appears for each app with an unusable URL, and the loop moves on
                        // to the next app.
                        ToastUtils.showToastRes(fragment.mContext, R.string.download_error_url);
                    }
                }
            }

        }
    }
}

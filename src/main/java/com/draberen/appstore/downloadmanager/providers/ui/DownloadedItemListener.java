/*
 * Handles row events of the finished-downloads list for DownloadedFragment, reading and changing
 * the fragment's mAdapterInfos and adapter. Starting a delete animation sets a flag that makes row
 * taps ignored until the delete completes. A tap launches the app when it is already installed.
 * Otherwise it starts the install service for a downloaded file that still exists and succeeded,
 * or it shows a toast explaining why nothing happened.
 */
package com.draberen.appstore.downloadmanager.providers.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.R;
import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.download.service.AppsInstallService;
import com.draberen.appstore.download.task.DownloadDataSource;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.util.ToastUtils;

import java.io.File;

final class DownloadedItemListener implements DownloadItemListener {
    private boolean isAnimating;

    private boolean isDisabled;

    final DownloadedFragment fragment;

    DownloadedItemListener(DownloadedFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs after the delete animation and removes the row by position, which must still match the
     * list. It then refreshes the list and allows taps again.
     */
    @Override
    public final void onItemDelete(View view, int itemPosition, long itemId) {
        fragment.mAdapterInfos.remove(itemPosition);
        fragment.mAdapter.notifyDataSetChanged();
        isAnimating = false;
    }

    @Override
    public final void onItemDeleteStartAnimation(View view, int itemPosition,
            long itemId) {
        isAnimating = true;
    }

    @Override
    public final void onItemClick(View view, int itemPosition, long itemId) {
        // Taps are dropped while a delete animation runs.
        if (isDisabled || isAnimating)
            ;
        else {
            Context context = AppStoreApplication.getInstance();
            DownloadedInfo info = (DownloadedInfo) fragment.mAdapterInfos
                    .get(itemPosition);
            // The download id links the row to its AppInfo; when the package is already installed,
            // launching it takes precedence over installing the file again.
            AppInfo appinfo = DownloadDataSource.getAppInfo(info.id);
            if (appinfo != null
                    && AppStateManager.getInstance()
                            .containsInstalled(appinfo.appPackageName)) {
                Intent intent = context.getPackageManager()
                        .getLaunchIntentForPackage(appinfo.appPackageName);
                // Without a launch intent from the package manager, the user is told the app is
                // uninstalled.
                if (intent == null) {
                    ToastUtils.showToast(context,
                            fragment.getString(R.string.app_uninstalled));
                } else {
                    intent.setFlags(270532608);
                    context.startActivity(intent);
                }
            } else {
                // Installing needs a non-empty path, an existing file and the download manager
                // reporting status 8 for this id; any failed condition shows file_not_exist.
                if (!TextUtils.isEmpty(info.path)) {
                    File file = new File(info.path);
                    if (file.exists()
                            && DownloadQuery.isDownloadSuccessful(info.id)) {
                        Intent intent = new Intent(context,
                                AppsInstallService.class);
                        intent.setAction("appstore.intent.install.other");
                        intent.putExtra("download_info", appinfo);
                        context.startService(intent);
                    } else {
                        ToastUtils.showToast(context,
                                fragment.getString(R.string.file_not_exist));
                    }
                } else {
                    ToastUtils.showToast(context,
                            fragment.getString(R.string.file_not_exist));
                }
            }
        }
    }

    @Override
    public final void onCoverOpen(View view, int itemPosition, long itemId) {
    }

    @Override
    public final void onCoverClose(View view, int itemPosition, long itemId) {
    }
}

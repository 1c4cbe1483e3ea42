/*
 * Confirm button handler that enqueues the APK download, stores its id and switches the
 * UpdateChecker to showing download progress.
 */
package com.draberen.update;

import android.content.DialogInterface;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
	private final UpdateInfo updateInfo;
    final UpdateChecker updater;

    DownloadConfirmListener(UpdateChecker updatechecker, UpdateInfo updateinfo) {
        super();
        updater = updatechecker;
        updateInfo = updateinfo;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        long l = UpdateUtils.enqueueDownload(updater.activity, updateInfo.getDownloadUrl());
        // The id is persisted so that the completion receiver can filter for this download later.
        UpdatePreferences.getInstance(updater.activity).setDownloadId(l);
        // Automatic checks turn the update prompt back on once a download is accepted.
        if (!updater.manualCheck) {
            UpdatePreferences.getInstance(updater.activity).setShowDialog(true);
        }
        updater.showDownloadProgress();
    }
}

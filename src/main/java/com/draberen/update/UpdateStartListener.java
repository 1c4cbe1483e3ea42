/*
 * Click handler for the update button. When the device is offline it shows a toast and does
 * nothing else. Otherwise it closes the dialog and either installs an APK that was already
 * downloaded or asks the user to confirm a download.
 */
package com.draberen.update;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

final class UpdateStartListener implements android.view.View.OnClickListener {

	private final AlertDialog dialog;
	private final UpdateInfo updateInfo;
    final UpdateChecker updater;

    UpdateStartListener(UpdateChecker updatechecker, AlertDialog alertdialog, UpdateInfo updateinfo) {
        super();
        updater = updatechecker;
        dialog = alertdialog;
        updateInfo = updateinfo;
    }

    public final void onClick(View view) {
        // Returning here leaves the dialog open, so the user can tap again once connected.
        if (!UpdateUtils.isNetworkAvailable(updater.activity)) {
            String s = updater.activity.getString(UpdateStrings.networkUnavailable);
            Toast.makeText(updater.activity, s, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is dismissed before either branch, so the installer or the confirmation
        // dialog takes its place.
        dialog.dismiss();
        // An already downloaded package is installed directly, otherwise ask before downloading
        if (updater.isDownloaded(updateInfo.getDownloadUrl(), updateInfo.getChecksum())) {
            updater.installApk(updater.activity, updateInfo.getDownloadUrl());
            return;
        } else {
            updater.showDownloadConfirmDialog(updateInfo.getDownloadUrl());
            return;
        }
    }
}

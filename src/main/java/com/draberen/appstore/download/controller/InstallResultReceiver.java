/*
 * Each answer carries the AppInfo that InstallController put into the PendingIntent, so every
 * outcome can be tied back to its download.
 */
package com.draberen.appstore.download.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.draberen.appstore.download.receiver.AppsDownloadAndInstallReceiver;
import com.draberen.appstore.model.AppInfo;

/**
 * Receives the package installer's answers for InstallController: asks the user where the
 * installer needs it, installs after the old app was uninstalled, and reports the outcome of an
 * install to AppsDownloadAndInstallReceiver, a signature conflict as error code 7.
 */
public final class InstallResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without a status counts as STATUS_FAILURE.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        AppInfo info = (AppInfo) intent.getSerializableExtra("download_info");
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirm != null) {
                // A receiver has no activity task, hence FLAG_ACTIVITY_NEW_TASK; the final status
                // arrives later as another broadcast.
                context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else if (InstallController.ACTION_UNINSTALLED.equals(intent.getAction())
                && status == PackageInstaller.STATUS_SUCCESS && info != null) {
            InstallController.from(context).installPackage(InstallController.apkOf(info), info);
        } else {
            // Everything else is reported, including a failed uninstall.
            report(context, info, status);
        }
    }

    static void report(Context context, AppInfo info, int status) {
        if (info == null) {
            return;
        }
        Intent result = new Intent(status == PackageInstaller.STATUS_SUCCESS ? "success" : "failure");
        result.setClass(context, AppsDownloadAndInstallReceiver.class);
        result.putExtra("download_info", info);
        if (status != PackageInstaller.STATUS_SUCCESS) {
            // STATUS_FAILURE_CONFLICT becomes 7, while any other failure, such as
            // STATUS_FAILURE_INVALID, keeps the installer's value; a success carries no
            // error_code.
            result.putExtra("error_code", status == PackageInstaller.STATUS_FAILURE_CONFLICT ? 7 : status);
        }
        context.sendBroadcast(result);
    }
}

/*
 * Broadcast receiver that builds a DownloadManager query for the download id stored in preferences
 * when a download completes. It hands the query to a new thread running InstallDownloadedRunnable
 * and then tells the UpdateChecker that downloading has finished.
 */
package com.draberen.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DownloadCompleteReceiver extends BroadcastReceiver {

	boolean forced;
    final UpdateChecker updater;

    public DownloadCompleteReceiver(UpdateChecker updatechecker, boolean flag) {
        super();
        updater = updatechecker;
        forced = flag;
    }

    public final void onReceive(Context context, Intent intent) {
        android.app.DownloadManager.Query query = new android.app.DownloadManager.Query();
        query.setFilterById(UpdatePreferences.getInstance(context).getDownloadId());
        // Status 8 is DownloadManager.STATUS_SUCCESSFUL, so only a download that finished
        // successfully matches the query.
        query.setFilterByStatus(8);
        DownloadManager downloadmanager = (DownloadManager)context.getSystemService("download");
        (new Thread(new InstallDownloadedRunnable(this, downloadmanager, query, context))).start();
        updater.onDownloadFinished();
    }
}

package com.draberen.update;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

/**
 * Runs after the system download manager reports a finished download: when the update's download
 * succeeded, the APK is handed to the installer on the main thread.
 */
final class InstallDownloadedRunnable implements Runnable {
    private final DownloadCompleteReceiver receiver;
    private final DownloadManager downloadManager;
    private final DownloadManager.Query query;

    InstallDownloadedRunnable(DownloadCompleteReceiver receiver, DownloadManager downloadManager,
            DownloadManager.Query query, Context context) {
        this.receiver = receiver;
        this.downloadManager = downloadManager;
        this.query = query;
    }

    @Override
    public void run() {
        Cursor cursor = downloadManager.query(query);
        if (cursor == null) {
            return;
        }
        try {
            // The query's status filter is not applied everywhere, so the status is read here.
            if (!cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    != DownloadManager.STATUS_SUCCESSFUL) {
                return;
            }
        } finally {
            cursor.close();
        }
        receiver.updater.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                receiver.updater.installDownloaded();
            }
        });
    }
}

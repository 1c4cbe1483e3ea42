/*
 * Scans every download row on each start command and handles each one. Rows marked deleted lose
 * their file and their row. Rows set to run that are pending or running are handed to
 * DownloadThread.startIfIdle, which skips an id that already has a thread.
 */
package com.draberen.appstore.downloadmanager.providers;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import java.io.File;

/**
 * Runs the downloads provider's work on each start: a DownloadThread for every pending or running
 * download that has none, and the removal of deleted downloads with their files.
 */
public final class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Columns are read by index below: 0 _id, 1 status, 2 control, 3 deleted, 4 _data.
        Cursor cursor = getContentResolver().query(Downloads.ALL_DOWNLOADS_CONTENT_URI,
                new String[]{"_id", "status", "control", "deleted", "_data"}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    int status = cursor.getInt(1);
                    if (cursor.getInt(3) == 1) {
                        String path = cursor.getString(4);
                        // A running thread on this id is left to remove the file itself: its next
                        // progress check finds the row gone and deletes the file.
                        if (path != null && !DownloadThread.isRunning(id)) {
                            new File(path).delete();
                        }
                        getContentResolver().delete(ContentUris.withAppendedId(Downloads.ALL_DOWNLOADS_CONTENT_URI, id),
                                null, null);
                    } else if (cursor.getInt(2) == Downloads.CONTROL_RUN
                            && (status == Downloads.STATUS_PENDING || status == Downloads.STATUS_RUNNING)) {
                        DownloadThread.startIfIdle(getApplicationContext(), id);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // Not sticky: after the process is killed, only a later start command runs the service
        // again, and that start rescans every row.
        return START_NOT_STICKY;
    }
}

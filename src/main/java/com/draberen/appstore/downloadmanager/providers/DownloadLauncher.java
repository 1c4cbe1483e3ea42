/*
 * Looks up a download's file and MIME type in DownloadProvider and hands a content URI for it to
 * whichever activity views that type.
 */
package com.draberen.appstore.downloadmanager.providers;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

/**
 * Opens a finished download with the app that views its type.
 */
public final class DownloadLauncher {

    private DownloadLauncher() {
    }

    /** False when the file is gone or no app opens it. */
    public static boolean openDownloadedFile(Context context, long id, int intentFlags) {
        Uri uri = ContentUris.withAppendedId(Downloads.ALL_DOWNLOADS_CONTENT_URI, id);
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data", "mimetype"}, null, null, null);
        String path = null;
        String mimeType = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                    mimeType = cursor.getString(1);
                }
            } finally {
                cursor.close();
            }
        }
        // A missing row, a null _data or a file no longer on disk all give false before any
        // activity is tried.
        if (path == null || !new File(path).exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The content URI is passed on instead of the path, so the viewer reads the file through
        // DownloadProvider.openFile under the read grant added below.
        intent.setDataAndType(uri, mimeType);
        // NEW_TASK is added because context need not be an activity; the caller's flags go in
        // alongside it.
        intent.addFlags(intentFlags | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}

/*
 * Content observer that reacts to changes in the download provider. For the tracked download it
 * asks the UpdateChecker for the percentage done and drives the progress dialog, closing it at
 * 100.
 */
package com.draberen.update;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

public final class DownloadProgressObserver extends ContentObserver {

	final UpdateChecker updater;

    public DownloadProgressObserver(UpdateChecker updatechecker, Handler handler) {
        super(handler);
        updater = updatechecker;
    }

    public final void onChange(boolean flag, Uri uri) {
        try {
            // Reads the URI's last segment as a download id, so a path ending in 42 gives 42. A
            // null URI or a non-numeric segment throws, and the empty catch swallows it.
            int i = Integer.parseInt(uri.getLastPathSegment());
            if (i == updater.downloadId) {
                int j = updater.queryDownloadProgress();
                Log.d("ApkUpdater", (new StringBuilder("onChange progress=")).append(j).toString());
                updater.progressDialog.setProgress(j);
                if (j == 100) {
                    updater.progressDialog.dismiss();
                }
            }
        } catch (Exception exception) { }
    }
}

/*
 * Turns intents that carry an AppInfo under "download_info" into actions on DownloadManager2. A
 * new download builds a request for the app's APK path, enqueues it and saves the app's details
 * through DownloadDataSource under the returned id. Pause, continue and cancel look up the app's
 * current id through AppStateManager and act on it with a freshly made manager. Continue falls
 * back to a fresh download when no id is found, so download and continue are the only actions
 * where the source matters.
 */
package com.draberen.appstore.download.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.download.task.DownloadDataSource;
import com.draberen.appstore.download.task.DownloadLauncher;
import com.draberen.appstore.downloadmanager.DownloadManager2;
import com.draberen.appstore.downloadmanager.DownloadRequest;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.util.AppLog;

import java.io.File;

/**
 * Carries out the download service's requests on the app's download manager. "local" and
 * "other" downloads differ only in the source recorded with them, which decides how they are
 * installed later.
 */
public final class DownloadController {
    /**
     * Created once by from() and then shared by every caller.
     */
    private static DownloadController instance;

    private final Context context;

    private DownloadController(Context context) {
        // The application context is kept because manager() casts it to AppStoreApplication and
        // the singleton outlives any single activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadController from(Context context) {
        if (instance == null) {
            instance = new DownloadController(context);
        }
        return instance;
    }

    public void downloadLocal(Intent intent) {
        download(intent, "local");
    }

    public void downloadOther(Intent intent) {
        download(intent, "other");
    }

    public void pauseLocal(Intent intent) {
        pause(intent);
    }

    public void pauseOther(Intent intent) {
        pause(intent);
    }

    public void continueLocal(Intent intent) {
        resume(intent, "local");
    }

    public void continueOther(Intent intent) {
        resume(intent, "other");
    }

    public void cancelLocal(Intent intent) {
        cancel(intent);
    }

    public void cancelOther(Intent intent) {
        cancel(intent);
    }

    private void download(Intent intent, String source) {
        AppInfo info = (AppInfo) intent.getSerializableExtra("download_info");
        if (info == null) {
            return;
        }
        // The source is set before save(), so it is stored with the app's details and
        // DownloadDataSource reads it back later.
        info.appSource = source;
        File apk = new File(DownloadLauncher.apkPath(info.appPackageName));
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Gives the APK's directory relative to the external storage root, the form
        // setDestinationInExternalPublicDir takes. With root /sdcard and parent /sdcard/apps/apk,
        // the substring skips the root's 7 characters plus the separator and yields apps/apk. The
        // APK path must therefore lie below that root.
        String dir = apk.getParentFile().getAbsolutePath().substring(root.length() + 1);
        try {
            DownloadRequest request = new DownloadRequest(Uri.parse(info.appDownloadUrl))
                    .setTitle(info.appName == null ? info.appPackageName : info.appName)
                    .setDescription(info.appPackageName)
                    .setDestinationInExternalPublicDir(dir, apk.getName())
                    .setVisibleInDownloadsUi();
            // The id has to be set before save(), which keys the stored details by it.
            info.downloadId = manager().enqueue(request);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException while building or enqueuing the request is only logged,
            // and nothing is saved, so no details exist for this download.
            AppLog.error("cannot download " + info.appDownloadUrl + ": " + e.getMessage());
            return;
        }
        info.downloadFilePath = apk.getAbsolutePath();
        DownloadDataSource.save(info);
    }

    private void pause(Intent intent) {
        long id = downloadIdOf((AppInfo) intent.getSerializableExtra("download_info"));
        // An id of 0 or less means the app has no current download, so nothing is paused.
        if (id > 0) {
            manager().pauseDownload(id);
        }
    }

    private void resume(Intent intent, String source) {
        long id = downloadIdOf((AppInfo) intent.getSerializableExtra("download_info"));
        if (id > 0) {
            manager().resumeDownload(id);
        } else {
            // With no current download, continue starts a new one under the given source.
            download(intent, source);
        }
    }

    private void cancel(Intent intent) {
        long id = downloadIdOf((AppInfo) intent.getSerializableExtra("download_info"));
        if (id > 0) {
            manager().remove(id);
        }
    }

    /** The id of the app's current download, or 0 when it has none. */
    private static long downloadIdOf(AppInfo info) {
        if (info == null) {
            return 0;
        }
        AppStateManager state = AppStateManager.getInstance();
        // An app that AppStateManager does not report as downloading yields 0, whatever id it had
        // before.
        return state.isDownloading(info.appPackageName) ? state.findApp(info.appPackageName).downloadId : 0;
    }

    private DownloadManager2 manager() {
        // A new manager is made on each call, and init() switches it to the all-downloads URI
        // before it is used.
        DownloadManager2 manager = ((AppStoreApplication) context).createDownloadManager();
        manager.init();
        return manager;
    }
}

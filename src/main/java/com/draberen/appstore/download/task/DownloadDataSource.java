/*
 * Every load runs the same query. A fresh DownloadManager2, switched to all downloads, is filtered
 * by DownloadFilter. For each row, the saved details are read by the row's _id and then filled in
 * with status, pause reason, sizes, speed, progress and file location. loadDownloads,
 * reloadDownloads and loadSnapshot all return the full map, while getAppInfoByDownloadId and
 * getAppInfo return the single entry for one id.
 */
package com.draberen.appstore.download.task;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.downloadmanager.DownloadFilter;
import com.draberen.appstore.downloadmanager.DownloadManager2;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.model.database.AppStoreColumns;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's downloads as AppInfo: the app's details, kept in the download_info table under the
 * download's id when it is enqueued, joined with the download's live state from the downloads
 * provider. Maps are keyed by package name.
 */
public final class DownloadDataSource {
    private static final Uri INFO_URI = Uri.withAppendedPath(AppStoreColumns.CONTENT_URI, "download_info");
    /**
     * This order is the order in which readDetails reads the columns by index, 0 to 8, so changing
     * one means changing the other.
     */
    private static final String[] INFO_COLUMNS = {"app_name", "app_packagename", "app_icon", "app_source",
            "app_state", "app_url", "app_version_code", "app_size", "app_id"};

    private DownloadDataSource() {
    }

    public static Map<String, AppInfo> loadDownloads() {
        return reloadDownloads();
    }

    public static Map<String, AppInfo> reloadDownloads() {
        return query(new DownloadFilter());
    }

    public static Map<String, AppInfo> loadSnapshot() {
        return reloadDownloads();
    }

    public static AppInfo getAppInfoByDownloadId(long downloadId) {
        Map<String, AppInfo> found = query(new DownloadFilter().setFilterById(downloadId));
        // Null when the download is unknown or has no saved details.
        return found.isEmpty() ? null : found.values().iterator().next();
    }

    public static AppInfo getAppInfo(long downloadId) {
        return getAppInfoByDownloadId(downloadId);
    }

    /** Keeps the details of info under its downloadId, for the lookups above. */
    public static void save(AppInfo info) {
        ContentValues values = new ContentValues();
        // The download's id becomes the row's _id, which readDetails finds by appending it to
        // INFO_URI.
        values.put("_id", info.downloadId);
        values.put("app_name", info.appName);
        values.put("app_packagename", info.appPackageName);
        values.put("app_icon", info.appIcon);
        values.put("app_source", info.appSource);
        values.put("app_state", info.appState);
        values.put("app_url", info.appDownloadUrl);
        values.put("app_version_code", info.appVersionCode);
        values.put("app_size", info.appBytes);
        values.put("app_id", info.appId);
        // create_time is stored, but nothing here reads it back.
        values.put("create_time", System.currentTimeMillis());
        AppStoreApplication.getInstance().getContentResolver().insert(INFO_URI, values);
    }

    private static Map<String, AppInfo> query(DownloadFilter filter) {
        Map<String, AppInfo> downloads = new HashMap<String, AppInfo>();
        AppStoreApplication application = AppStoreApplication.getInstance();
        DownloadManager2 manager = application.createDownloadManager();
        manager.init();
        Cursor cursor = manager.query(filter);
        // A missing cursor gives an empty map rather than null.
        if (cursor == null) {
            return downloads;
        }
        try {
            while (cursor.moveToNext()) {
                AppInfo info = readDetails(application.getContentResolver(), cursor.getLong(cursor.getColumnIndex("_id")));
                if (info == null) {
                    // A download without saved details is left out of the map.
                    continue;
                }
                info.downloadStatus = cursor.getInt(cursor.getColumnIndex("status"));
                info.pauseCode = cursor.getLong(cursor.getColumnIndex("reason"));
                info.downloadTotalBytes = cursor.getLong(cursor.getColumnIndex("total_size"));
                info.downloadCurrentBytes = cursor.getLong(cursor.getColumnIndex("bytes_so_far"));
                info.downloadSpeed = cursor.getLong(cursor.getColumnIndex("download_speed"));
                // Progress is a percentage held as a double: 2,500,000 of 10,000,000 bytes gives
                // 25.0. A total of 0 or below gives 0 instead of dividing by it.
                info.downloadProgress = info.downloadTotalBytes > 0
                        ? info.downloadCurrentBytes * 100.0 / info.downloadTotalBytes : 0;
                // local_filename is the provider's _data column, renamed in
                // DownloadProvider.query. It replaces any path saved earlier, and
                // InstallController.apkOf prefers it.
                info.downloadFilePath = cursor.getString(cursor.getColumnIndex("local_filename"));
                info.downloadFileUri = cursor.getString(cursor.getColumnIndex("local_uri"));
                // Entries are keyed by package name, so when two downloads share one, the row read
                // last replaces the earlier one.
                downloads.put(info.appPackageName, info);
            }
        } finally {
            cursor.close();
        }
        return downloads;
    }

    private static AppInfo readDetails(ContentResolver resolver, long downloadId) {
        Cursor cursor = resolver.query(ContentUris.withAppendedId(INFO_URI, downloadId), INFO_COLUMNS, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            AppInfo info = new AppInfo();
            info.downloadId = downloadId;
            info.appName = cursor.getString(0);
            info.appPackageName = cursor.getString(1);
            info.appIcon = cursor.getString(2);
            info.appSource = cursor.getString(3);
            info.appState = cursor.getInt(4);
            info.appDownloadUrl = cursor.getString(5);
            info.appVersionCode = cursor.getInt(6);
            info.appBytes = cursor.getLong(7);
            info.appId = cursor.getString(8);
            // The file name is derived rather than stored: package a.b gives a.b.apk.
            info.downloadFileName = info.appPackageName + ".apk";
            return info;
        } finally {
            cursor.close();
        }
    }
}

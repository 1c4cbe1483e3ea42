/*
 * Builds SQL selections and runs them against the downloads content provider to get cursors of
 * finished, unfinished or chosen downloads. All queries return the same QUERY_COLUMNS. Id lists
 * are passed as "?" placeholders with matching string arguments, while the title filter is written
 * into the selection text as LIKE patterns. Two further checks serve the list screens: whether one
 * download has status 8 in the download manager, and whether an active network is available.
 */
package com.draberen.appstore.downloadmanager.providers.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.downloadmanager.DownloadFilter;
import com.draberen.appstore.downloadmanager.DownloadManager2;
import com.draberen.appstore.downloadmanager.providers.Downloads;
import com.draberen.appstore.util.AppLog;

public final class DownloadQuery {
    public static final String[] EXCLUDED_PACKAGES = { "com.android.email",
            "com.android.exchange" };

    /**
     * Projection shared by all three query methods, so their cursors have the same columns.
     */
    private static final String[] QUERY_COLUMNS = { "_id", "title",
            "total_bytes", "current_bytes", "lastmod", "mediaprovider_uri",
            "uri", "hint", "status", "title", "mimetype", "download_speed",
            "_data" };

    /**
     * Produces the selection arguments in the same order as the placeholders from
     * buildIdSelection; for example {5, 9} becomes {"5", "9"}.
     */
    private static String[] idsToStrings(long[] ids) {
        String[] strs = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            strs[i] = Long.toString(ids[i]);
        }

        return strs;
    }

    /**
     * Emits one "_id = ?" per id, joined by OR inside parentheses; two ids give "(_id = ? OR _id =
     * ? )". An empty array would yield "()", so callers only use this for non-empty arrays.
     */
    private static String buildIdSelection(long[] ids) {
        StringBuilder sb = new StringBuilder();

        sb.append("(");
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                sb.append("OR ");
            }
            sb.append("_id");
            sb.append(" = ? ");
        }
        sb.append(")");

        return sb.toString();
    }

    /**
     * Starts the clause with "title LIKE" and wraps each word as '%word%'; for example "chess"
     * gives "title LIKE '%chess%' ".
     */
    private static String buildTitleSelection(String title) {
        // splitting on non-word characters keeps quotes out of the LIKE patterns
        String[] words = title.trim().split("[^\\w@]+");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            if (i == 0) {
                sb.append("title LIKE ");
            }
            sb.append("'%" + words[i] + "%' ");
            if (i != words.length - 1) {
                sb.append("||");
            }
        }
        return sb.toString();
    }

    /**
     * Returns rows whose status is '200', that are not deleted and that are visible in the
     * downloads UI. The result can be narrowed further to the given ids and to titles matching the
     * title's words. If a non-empty title yields no words, the title clause is empty and the
     * method returns null without querying.
     */
    public static Cursor queryFiltered(Activity context, String title,
            long[] ids) {
        Cursor cursor = null;
        StringBuilder where = new StringBuilder();
        String titleWhere = !TextUtils.isEmpty(title) ? buildTitleSelection(title)
                : null;

        where.append(buildStatusClause("="));
        where.append(" AND deleted != '1'");
        where.append(" AND is_visible_in_downloads_ui != '0'");

        String idWhere = null;
        String[] idArgs = null;
        // Null or empty ids mean no id restriction, and idArgs stays null so the query gets no
        // arguments.
        if (ids != null && ids.length != 0) {
            idArgs = idsToStrings(ids);
            idWhere = buildIdSelection(ids);
        }

        if (idWhere != null) {
            where.append(" AND ");
            where.append(idWhere);
        }

        if (!TextUtils.isEmpty(titleWhere)) {
            where.append(" AND ");
            where.append("( " + titleWhere.toString() + " )");
        } else if (!TextUtils.isEmpty(title)) {
            return cursor;
        }

        AppLog.debug("selection=[" + where.toString() + "]");

        cursor = context.getContentResolver().query(
                Downloads.ALL_DOWNLOADS_CONTENT_URI, QUERY_COLUMNS,
                where.toString(), idArgs, null);
        return cursor;
    }

    /**
     * Lists downloads whose status is not '200', that are not deleted and whose notification
     * package is not the excluded one, ordered with the newest id first.
     */
    public static Cursor queryUnfinished(Activity context) {
        String where = buildStatusClause("!=");
        String notificationpackage = "notificationpackage != 'com.mitara.updater'";
        where += " AND deleted != '1'";
        where += " AND " + notificationpackage;
        Cursor cursor = context.getContentResolver().query(
                Downloads.ALL_DOWNLOADS_CONTENT_URI, QUERY_COLUMNS, where,
                null, "_id DESC");
        return cursor;
    }

    /**
     * Filters only on non-deleted rows plus the given ids, newest first; with null or empty ids it
     * returns every non-deleted download.
     */
    public static Cursor queryByIds(Context context, long[] ids) {
        StringBuilder where = new StringBuilder();
        where.append("deleted != '1'");
        String idWhere = null;
        String[] idArgs = null;
        if (ids != null && ids.length != 0) {
            idArgs = idsToStrings(ids);
            idWhere = buildIdSelection(ids);
        }
        if (idWhere != null) {
            where.append(" AND ");
            where.append(idWhere);
        }
        Cursor cursor = context.getContentResolver().query(
                Downloads.ALL_DOWNLOADS_CONTENT_URI, QUERY_COLUMNS,
                where.toString(), idArgs, "_id DESC");
        return cursor;
    }

    /**
     * For example "=" gives status='200' and "!=" gives status!='200'.
     */
    private static String buildStatusClause(String operator) {
        return "status" + operator + "'" + 200 + "'";
    }

    /**
     * Asks a freshly initialised download manager for this single id and returns true only when
     * that row's status column is 8. A missing row gives false. The cursor is closed in finally,
     * including on the early return.
     */
    public static boolean isDownloadSuccessful(long idx) {
        boolean result = false;
        DownloadManager2 downloadManager = AppStoreApplication
                .getInstance().createDownloadManager();
        downloadManager.init();
        Cursor downloadingItems = downloadManager.query(new DownloadFilter()
                .setFilterById(idx));
        try {
            downloadingItems.moveToFirst();
            if (downloadingItems.isAfterLast()) {
                return false;
            }
            int status = downloadingItems.getInt(downloadingItems
                    .getColumnIndex("status"));
            result = status == 8 ? true : false;
        } finally {
            if (downloadingItems != null) {
                downloadingItems.close();
            }
        }
        return result;
    }

    /**
     * Returns false when the connectivity service or the active network info is missing; otherwise
     * returns the active network's isAvailable().
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService("connectivity");
        if (mConnectivityManager == null) {
            isAvailable = false;
        } else {
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                isAvailable = mNetworkInfo.isAvailable();
            }
        }
        return isAvailable;
    }
}

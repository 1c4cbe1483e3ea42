/*
 * Reads and writes four content-provider tables through ContentResolver: search history, the
 * account's downloaded apps, the account's collected apps, and the apps installed on the device.
 * Rows are turned into AppInfo objects by fillAppInfo, which reads whichever known columns a
 * cursor carries. Downloaded and collected rows follow a sync cycle: local edits set app_synced to
 * 0, the ...ToReport methods return those rows and set app_report to 1, and the ...ReportState
 * methods then settle every row whose app_report is 1. Writes to the downloaded-app and collection
 * tables are serialized on two static locks, and the installed-app refresh on the class itself.
 * The public methods log exceptions from provider calls instead of propagating them.
 */
package com.draberen.appstore.model.local;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.model.database.AccountAppsTable;
import com.draberen.appstore.model.database.AccountCollectionsTable;
import com.draberen.appstore.model.database.InstalledAppsTable;
import com.draberen.appstore.model.database.SearchHistoryTable;
import com.draberen.appstore.util.AppLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地数据化存储操作辅助类，用来进行DB的读写操作
 */
public final class LocalAppStore {
    /**
     * Lock for writes to the downloaded-apps table, taken by insertMyApps, upsertMyApps,
     * clearMyApps, updateMyApp, updateMyAppScore and updateMyAppsReportState; Java monitors are
     * reentrant, so insertMyApps can call clearMyApps while it already holds this lock.
     */
    private static Object myAppsLock = new Object();
    /**
     * Lock for writes to the collections table, separate from myAppsLock so the two tables never
     * wait on each other; getCollections and getCollectionsToReport run without it.
     */
    private static Object collectionsLock = new Object();

    // ****************************************************************
    // 查询搜索历史
    public static List getSearchHistory(Context context) {
        List searchList = new ArrayList();
        ContentResolver resolver = context.getContentResolver();
        String order = "create_time DESC;";

        Cursor cursor = null;

        try {
            // Only the keyword column is projected, so the index lookup below always resolves to
            // that single column.
            cursor = resolver.query(SearchHistoryTable.CONTENT_URI, new String[] {
                    "keyword"
            }, null, null, order);

            // The loop runs exactly getCount times, starting from moveToFirst and advancing once
            // per row; an empty result skips the loop and returns an empty list.
            int count = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                String key = cursor.getString(cursor
                        .getColumnIndexOrThrow("keyword"))
                        .replace("''", "'");
                searchList.add(key);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            AppLog.error(" readSearchHistory Exception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return searchList;
    }

    // ****************************************************************
    // 清除搜索历史
    public static void clearSearchHistory(Context context) {
        // Deletes every search-history row with no selection, so the next getSearchHistory returns
        // an empty list; no lock is taken.
        ContentResolver resolver = context.getContentResolver();
        try {
            resolver.delete(SearchHistoryTable.CONTENT_URI, null, null);
        } catch (Exception e) {
            AppLog.error(" clearSearchHistory Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    // ****************************************************************
    // 保存搜索历史并返回更新后的列表，异常时返回空列表
    public static List saveSearchHistory(Context context, String keyword) {
        // Stores a new keyword with use_count 1, or bumps the use count of an existing one, then
        // returns the refreshed list from getSearchHistory. A keyword stored with use_count 2 is
        // updated to 3 with a new create_time, which moves it to the top of the newest-first list.
        // A null keyword or any provider failure yields a fresh empty list.
        List history = null;
        ContentResolver resolver = context.getContentResolver();
        String selection = "keyword = ?";
        String[] whereArgs = null;
        Cursor cursor = null;
        String order = null;
        try {
            // Single quotes are doubled before both the lookup and the stored value, so the
            // selection argument matches exactly what earlier saves wrote; getSearchHistory
            // reverses this when reading.
            String convertKey = keyword.replace("'", "''");
            whereArgs = new String[] {
                convertKey
            };
            cursor = resolver.query(SearchHistoryTable.CONTENT_URI, new String[] {
                "use_count"
            }, selection, whereArgs, order);

            // Only the first matching row's use_count is read; a count above zero also decides
            // below that the row is updated rather than inserted.
            int count = cursor.getCount(), useCount = 0;
            if (count > 0) {
                cursor.moveToFirst();
                useCount = cursor.getInt(cursor
                        .getColumnIndexOrThrow("use_count"));
            }
            ContentValues values = new ContentValues();
            values.put("keyword", convertKey);
            // Refreshing create_time on every save is what moves a reused keyword back to the
            // front of getSearchHistory's ordering.
            values.put("create_time", System.currentTimeMillis());
            if (0 == count) {
                values.put("use_count", 1);
                resolver.insert(SearchHistoryTable.CONTENT_URI, values);
            } else {
                ++useCount;
                values.put("use_count", useCount);
                // The update uses the same keyword selection as the lookup, so it rewrites every
                // row holding that keyword.
                resolver.update(SearchHistoryTable.CONTENT_URI, values, selection, whereArgs);
            }
            // 保存成功后重新拉去搜索历史
            history = getSearchHistory(context);
        } catch (Exception e) {
            AppLog.error(" saveSearchHistory Exception:" + e.getMessage());
            e.printStackTrace();
            // The finally block still closes the cursor before this empty list reaches the caller.
            return new ArrayList();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return history;
    }

    // ****************************************************************
    // insert已下载应用
    public static int insertMyApps(Map myApps, Context context) {
        // Replaces the whole downloaded-apps table with the map's values: clearMyApps runs first,
        // then one batch inserts a row per entry built by toMyAppValues, each marked synced. The
        // delete is a separate call outside the batch, so a failing batch leaves the table empty.
        // The returned count is incremented while operations are queued, before applyBatch runs,
        // so it counts operations built rather than rows confirmed.
        int numInsert = 0;
        synchronized (myAppsLock) {
            try {
                clearMyApps(context);
                ContentResolver resolver = context.getContentResolver();
                // Only the map's values are used; the keys play no part, and each row's package
                // column comes from AppInfo.appPackageName.
                Iterator iterator = myApps.values().iterator();
                ArrayList<ContentProviderOperation> cpoList = new ArrayList<ContentProviderOperation>();
                while (iterator.hasNext()) {
                    AppInfo info = (AppInfo)iterator.next();
                    ContentValues values = toMyAppValues(info);
                    ContentProviderOperation operation = ContentProviderOperation.newInsert(
                            AccountAppsTable.CONTENT_URI).withValues(values).build();
                    cpoList.add(operation);
                    numInsert++;
                }
                // applyBatch hands every queued operation to the provider registered under this
                // authority string, so the table URIs used here must be served by that provider.
                resolver.applyBatch("com.draberen.appstore", cpoList);
            } catch (Exception e) {
                AppLog.error(" initMyAppsToDB Exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
        return numInsert;
    }

    // ****************************************************************
    // 初始化收藏应用
    public static int insertCollections(Map collections, Context context) {
        // Merges collection state into the collections table in one batch and returns the number
        // of operations queued. A package that already has a row only gets app_collect, app_synced
        // 1 and fresh timestamps; any other package is inserted with its full details. Example:
        // one collected package already stored plus one new uncollected package gives an update
        // setting app_collect 1 and an insert with app_collect 0, returning 2.
        int numInsert = 0;

        synchronized (collectionsLock) {
            try {
                ContentResolver resolver = context.getContentResolver();
                Iterator iterator = collections.values().iterator();
                ArrayList<ContentProviderOperation> cpoList = new ArrayList<ContentProviderOperation>();
                // Only rows with app_collect = 1 are in this map, so a package whose row has
                // app_collect = 0 is looked up in the table before taking the insert branch.
                Map myCollects = getCollections(context);
                while (iterator.hasNext()) {
                    AppInfo info = (AppInfo)iterator.next();
                    ContentValues values = new ContentValues();
                    values.put("app_collect", (info.isCollected) ? 1 : 0);
                    // Rows written here mirror remote state, so they are marked synced and
                    // getCollectionsToReport will not return them.
                    values.put("app_synced", 1); // 标记已经synced

                    // create_time holds epoch milliseconds while app_optime holds the same moment
                    // as text in the yyyy-MM-dd HH:mm:ss pattern, formatted with the default
                    // locale and time zone.
                    values.put("create_time", System.currentTimeMillis());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    values.put("app_optime", sdf.format(new Date()));
                    ContentProviderOperation operation = null;
                    // Either check is enough for an update; the update is addressed by the same
                    // package-suffixed URI that hasCollectionRow queries.
                    if (myCollects.containsKey(info.appPackageName)
                            || hasCollectionRow(resolver, info.appPackageName)) {
                        Uri uri = Uri.withAppendedPath(AccountCollectionsTable.CONTENT_URI,
                                info.appPackageName);
                        operation = ContentProviderOperation.newUpdate(uri).withValues(values)
                                .build();
                    } else {
                        // Only new rows receive the descriptive fields; the update branch leaves
                        // an existing row's name, icon, scores, version code, download URL and
                        // size as they were.
                        values.put("app_id", info.appId);
                        values.put("app_name", info.appName);
                        values.put("app_packagename", info.appPackageName);
                        values.put("app_icon", info.appIcon);
                        values.put("app_category", info.appCategoryName);
                        values.put("app_scores", info.appScores);
                        values.put("app_versioncode", info.appVersionCode);
                        values.put("app_downloadurl", info.appDownloadUrl);
                        values.put("app_size", info.appBytes);
                        operation = ContentProviderOperation.newInsert(
                                AccountCollectionsTable.CONTENT_URI).withValues(values).build();
                    }
                    cpoList.add(operation);
                    numInsert++;
                }
                // All inserts and updates go out as one batch; an exception anywhere in the loop
                // or the batch is logged, and the count built so far is still returned.
                resolver.applyBatch("com.draberen.appstore", cpoList);
            } catch (Exception e) {
                AppLog.error(" initCollectionsToDB Exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
        return numInsert;
    }

    /**
     * Reports whether querying the collections URI with the package appended returns any row, so a
     * row with app_collect 0, which getCollections leaves out, still counts as present. A null or
     * empty package returns false without querying, and a null cursor counts as no row. Query
     * exceptions are not caught here, so in insertCollections they abandon the whole batch.
     */
    private static boolean hasCollectionRow(ContentResolver resolver, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Cursor cursor = resolver.query(Uri.withAppendedPath(AccountCollectionsTable.CONTENT_URI,
                packageName), null, null, null, null);
        try {
            // The finally block closes the cursor after the count is taken, whichever way the
            // method returns.
            return null != cursor && cursor.getCount() > 0;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    // ****************************************************************
    // update或者insert一些已下载应用
    public static int upsertMyApps(Map myApps, Context context) {
        int numInsert = 0;
        synchronized (myAppsLock) {
            try {
                ContentResolver resolver = context.getContentResolver();
                Iterator iterator = myApps.values().iterator();
                ArrayList<ContentProviderOperation> cpoList = new ArrayList<ContentProviderOperation>();
                // The snapshot is taken while myAppsLock is held, so writes made through the
                // locked methods cannot change the table between this lookup and the batch.
                Map myAppsInDb = getMyApps(context);
                while (iterator.hasNext()) {
                    ContentProviderOperation operation = null;
                    AppInfo info = (AppInfo)iterator.next();
                    ContentValues values = null;
                    values = toMyAppValues(info);
                    if (myAppsInDb.containsKey(info.appPackageName)) {
                        Uri uri = Uri.withAppendedPath(AccountAppsTable.CONTENT_URI,
                                info.appPackageName);
                        operation = ContentProviderOperation.newUpdate(uri).withValues(values)
                                .build();
                    } else {
                        operation = ContentProviderOperation.newInsert(
                                AccountAppsTable.CONTENT_URI).withValues(values).build();
                    }
                    cpoList.add(operation);
                    numInsert++;
                }
                resolver.applyBatch("com.draberen.appstore", cpoList);
            } catch (Exception e) {
                AppLog.error(" updateOrInsertMyAppsToDB Exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
        return numInsert;
    }

    /**
     * Builds full row values for a downloaded app, shared by insertMyApps and upsertMyApps. It
     * sets app_synced 1 because these rows mirror remote state, and it leaves app_report out, so
     * an update keeps the row's current report flag.
     */
    private static ContentValues toMyAppValues(AppInfo info) {
        ContentValues values = new ContentValues();
        values.put("app_id", info.appId);
        values.put("app_name", info.appName);
        values.put("app_packagename", info.appPackageName);
        values.put("app_icon", info.appIcon);
        values.put("app_category", info.appCategoryName);
        values.put("app_scores", info.appScores);
        values.put("app_versioncode", info.appVersionCode);
        values.put("app_downloadurl", info.appDownloadUrl);
        // Every call stamps the current time, so an update through this method also changes the
        // row's position in getMyApps' create_time ordering.
        values.put("create_time", System.currentTimeMillis());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        values.put("app_optime", sdf.format(new Date()));
        // Hidden is stored as 0 and shown as 1; fillAppInfo decodes the same way, reading 0 back
        // as isHide true.
        values.put("app_hide", info.isHide ? 0 : 1);
        // 标记已经synced
        values.put("app_synced", 1);
        values.put("app_size", info.appBytes);
        return values;
    }

    // ****************************************************************
    // 获取未同步的已下载应用
    public static List getMyAppsToReport(Context context) {
        // Returns downloaded-app rows with app_synced 0 and sets app_report 1 on each, so
        // updateMyAppsReportState later settles exactly this set. The selection ignores
        // app_report, so a row already flagged but still unsynced is returned and flagged again.
        // The method takes no lock, and each row is updated individually while the cursor is still
        // open.
        List apps = new ArrayList();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        String where = "app_synced =? ";
        String[] selectionArgs = {
                String.valueOf(0)
        };
        try {
            cursor = resolver.query(AccountAppsTable.CONTENT_URI, null, where, selectionArgs, null);
            ContentValues values = new ContentValues();
            // One ContentValues holding only app_report is reused for every per-row update, so no
            // other column changes.
            values.put("app_report", 1);
            while (null != cursor && cursor.moveToNext()) {
                AppInfo info = new AppInfo();
                fillAppInfo(cursor, info);
                apps.add(info);
                // 将本次同步锁定的状态改为被锁定
                resolver.update(Uri.withAppendedPath(AccountAppsTable.CONTENT_URI,
                        info.appPackageName), values, null, null);
            }
        } catch (Exception e) {
            AppLog.error(" getMyAppsToReport Exception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return apps;
    }

    // ****************************************************************
    // 获取本地应用信息
    public static Map getMyApps(Context context) {
        // Returns downloaded apps keyed by package, in create_time ascending order because
        // LinkedHashMap keeps insertion order. When two rows share a package, the first one read
        // wins: rows for the same package created at 100 and 200 leave only the 100 row in the
        // map. No rows or a failure gives an empty map, and a failure partway through gives a
        // partly filled one.
        Map myApps = new LinkedHashMap();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        String orderByClause = "create_time ASC;";
        try {
            cursor = resolver.query(AccountAppsTable.CONTENT_URI, null, null, null, orderByClause);
            while (null != cursor && cursor.moveToNext()) {
                AppInfo info = new AppInfo();
                fillAppInfo(cursor, info);
                if (!myApps.containsKey(info.appPackageName)) {
                    myApps.put(info.appPackageName, info);
                }
            }
        } catch (Exception e) {
            AppLog.error(" getMyApps Exception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return myApps;
    }

    // ****************************************************************
    // 清空本地应用缓存表
    public static void clearMyApps(Context context) {
        // Deletes every downloaded-app row under myAppsLock, so it cannot interleave with a batch
        // writer; insertMyApps calls it while already holding the lock.
        synchronized (myAppsLock) {
            try {
                context.getContentResolver().delete(AccountAppsTable.CONTENT_URI, null, null);
            } catch (Exception e) {
                AppLog.error(" clearMyApps Exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // ****************************************************************
    // 更新本地应用的状态信息
    public static boolean updateMyApp(Context context, AppInfo info) {
        // Records a local change for one downloaded app and marks it unsynced so getMyAppsToReport
        // picks it up. An existing row only gets app_synced 0 and app_hide; a missing row is
        // inserted with full details. Returns true once the insert or update returns, and false
        // for null info, an empty package name or any exception, including a null cursor.
        if (null != info && !TextUtils.isEmpty(info.appPackageName)) {
            String packageName = info.appPackageName;
            synchronized (myAppsLock) {
                Cursor cursor = null;
                try {
                    ContentResolver resolver = context.getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put("app_synced", 0);
                    Uri uri = Uri.withAppendedPath(AccountAppsTable.CONTENT_URI, packageName);
                    // Existence is decided by querying the package-suffixed URI; the count picks
                    // insert or update below.
                    cursor = resolver.query(uri, null, null, null, null);
                    values.put("app_hide", info.isHide ? 0 : 1);

                    // Example: a package with no row and isHide true is inserted with app_hide 0,
                    // app_synced 0 and a fresh create_time.
                    if (0 == cursor.getCount()) {
                        values.put("app_id", info.appId);
                        values.put("app_name", info.appName);
                        values.put("app_packagename", packageName);
                        values.put("app_category", info.appCategoryName);
                        values.put("app_icon", info.appIcon);
                        values.put("app_scores", info.appScores);
                        values.put("app_versioncode", info.appVersionCode);
                        values.put("app_downloadurl", info.appDownloadUrl);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        values.put("app_optime", sdf.format(new Date()));
                        values.put("create_time", System.currentTimeMillis());
                        values.put("app_size", info.appBytes);
                        resolver.insert(AccountAppsTable.CONTENT_URI, values);
                    } else {
                        // The update branch keeps the row's create_time, details and ordering;
                        // only the sync and hide columns change.
                        resolver.update(uri, values, null, null);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.error(" updateMyApp Exception:" + e.getMessage());
                    return false;
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Writes only app_scores for the package's row. app_synced is left untouched, so a score
     * change alone is never returned by getMyAppsToReport. Returns true once the update call
     * returns, even if no row matched, and false for an empty package or an exception.
     */
    public static boolean updateMyAppScore(Context context, String packageName, float score) {
        if (!TextUtils.isEmpty(packageName)) {
            synchronized (myAppsLock) {
                try {
                    ContentResolver resolver = context.getContentResolver();
                    Uri uri = Uri.withAppendedPath(AccountAppsTable.CONTENT_URI, packageName);
                    ContentValues values = new ContentValues();
                    values.put("app_scores", score);
                    resolver.update(uri, values, null, null);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.error(" updateMyApp Exception:" + e.getMessage());
                }
            }
        }
        return false;
    }

    // ****************************************************************
    // 批量更新已下载应用同步状态
    public static void updateMyAppsReportState(Context context, boolean isNull) {
        synchronized (myAppsLock) {
            try {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                if (isNull) {
                    values.put("app_synced", 1);
                    values.put("app_report", 0);
                } else {
                    values.put("app_synced", 0);
                    values.put("app_report", 0);
                }
                String where = "app_report =? ";
                String[] selectionArgs = {
                        String.valueOf(1)
                };
                resolver.update(AccountAppsTable.CONTENT_URI, values, where, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.error(" updateMyAppsReportState Exception:" + e.getMessage());
            }
        }
    }

    // ****************************************************************
    // 将收藏应用写入缓存
    public static int insertAllCollections(Map collections, Context context) {
        // Batch-inserts every collection entry with full details and app_synced 1, returning the
        // number of operations queued. Unlike insertCollections, it neither clears nor looks up
        // existing rows.
        int numInsert = 0;
        synchronized (collectionsLock) {
            try {
                ContentResolver resolver = context.getContentResolver();
                Iterator iterator = collections.values().iterator();
                // 有组织的批量插操作
                ArrayList<ContentProviderOperation> cpoList = new ArrayList<ContentProviderOperation>();
                while (iterator.hasNext()) {
                    AppInfo info = (AppInfo)iterator.next();
                    ContentValues values = new ContentValues();
                    values.put("app_id", info.appId);
                    values.put("app_name", info.appName);
                    values.put("app_packagename", info.appPackageName);
                    values.put("app_icon", info.appIcon);
                    values.put("app_category", info.appCategoryName);
                    values.put("app_scores", info.appScores);
                    values.put("app_versioncode", info.appVersionCode);
                    values.put("app_downloadurl", info.appDownloadUrl);
                    values.put("create_time", System.currentTimeMillis());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    values.put("app_optime", sdf.format(new Date()));
                    // The stored collect flag follows each entry's isCollected, so an entry with
                    // isCollected false is written with app_collect 0 and getCollections will not
                    // return it.
                    values.put("app_collect", (info.isCollected) ? 1 : 0);
                    values.put("app_synced", 1);
                    values.put("app_size", info.appBytes);
                    ContentProviderOperation operation = ContentProviderOperation.newInsert(
                            AccountCollectionsTable.CONTENT_URI).withValues(values).build();
                    cpoList.add(operation);
                    numInsert++;
                }
                resolver.applyBatch("com.draberen.appstore", cpoList);
            } catch (Exception e) {
                AppLog.error(" initCollectionsToDB Exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
        return numInsert;
    }

    // ****************************************************************
    // 获取收藏应用列表
    public static Map getCollections(Context context) {
        // Returns only rows with app_collect 1, oldest first by create_time, keyed by package with
        // the first row kept. Rows uncollected through updateCollection drop out here but stay in
        // the table, where getCollectionsToReport can still find them.
        Map collections = new LinkedHashMap();
        ContentResolver resovler = context.getContentResolver();
        Cursor cursor = null;
        String selection = "app_collect =? ";
        String[] selectionArgs = {
                String.valueOf(1)
        };
        String orderBy = "create_time ASC;";
        try {
            cursor = resovler.query(AccountCollectionsTable.CONTENT_URI, null, selection,
                    selectionArgs, orderBy);
            while (null != cursor && cursor.moveToNext()) {
                AppInfo info = new AppInfo();
                fillAppInfo(cursor, info);
                // The selection already limits rows to app_collect 1, so this matches what
                // fillAppInfo decodes and also covers cursors whose projection lacks that column.
                info.isCollected = true;
                if (!collections.containsKey(info.appPackageName)) {
                    collections.put(info.appPackageName, info);
                }
            }
        } catch (Exception e) {
            AppLog.error(" getCollections Exception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return collections;
    }

    // ****************************************************************
    // 获取未同步的收藏应用
    public static List getCollectionsToReport(Context context) {
        // Collections counterpart of getMyAppsToReport: returns rows with app_synced 0 whatever
        // their app_collect value, so both new collections and uncollected entries are included,
        // and sets app_report 1 on each for updateCollectionsReportState to settle.
        List apps = new ArrayList();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        String where = "app_synced =? ";
        String[] selectionArgs = {
                String.valueOf(0)
        };
        try {
            cursor = resolver.query(AccountCollectionsTable.CONTENT_URI, null, where,
                    selectionArgs, null);
            ContentValues values = new ContentValues();
            values.put("app_report", 1);
            while (null != cursor && cursor.moveToNext()) {
                AppInfo info = new AppInfo();
                fillAppInfo(cursor, info);
                apps.add(info);
                // Each row is flagged through its own package-suffixed URI while the cursor is
                // still open; a row whose package is null is still added to the list.
                Uri uri = Uri.withAppendedPath(AccountCollectionsTable.CONTENT_URI, info.appPackageName);
                resolver.update(uri, values, null, null);
            }

        } catch (Exception e) {
            AppLog.error(" getCollectionsToReport Exception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return apps;
    }

    // ****************************************************************
    // 清空收藏应用缓存表
    public static void clearCollections(Context context) {
        // Deletes every collection row under collectionsLock, so it cannot interleave with the
        // collection batch writers.
        synchronized (collectionsLock) {
            try {
                context.getContentResolver().delete(AccountCollectionsTable.CONTENT_URI, null, null);
            } catch (Exception e) {
                AppLog.error(" clearCollections Exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // ****************************************************************
    // 更新收藏应用的状态信息
    public static boolean updateCollection(Context context, AppInfo info) {
        // Records a local collect or uncollect and marks the row unsynced. An existing row gets
        // app_collect, app_synced 0 and new timestamps; a missing row is inserted with full
        // details. Example: uncollecting a stored package sets app_collect 0 and keeps the row, so
        // getCollections drops it while getCollectionsToReport returns it. Returns true once the
        // write returns, and false for null info, an empty package or an exception.
        if (null != info && !TextUtils.isEmpty(info.appPackageName)) {
            String packageName = info.appPackageName;
            int isCollected = (info.isCollected) ? 1 : 0;
            synchronized (collectionsLock) {
                Cursor cursor = null;

                try {
                    ContentResolver resolver = context.getContentResolver();
                    Uri uri = Uri.withAppendedPath(AccountCollectionsTable.CONTENT_URI, packageName);
                    ContentValues values = new ContentValues();
                    values.put("app_collect", isCollected);
                    values.put("app_synced", 0);
                    // Both branches refresh create_time, so a changed collection moves to the end
                    // of getCollections' ascending order.
                    values.put("create_time", System.currentTimeMillis());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    values.put("app_optime", sdf.format(new Date()));
                    cursor = resolver.query(uri, null, null, null, null);
                    // A null cursor throws here and lands in the catch, which returns false
                    // without writing.
                    if (cursor.getCount() == 0) {
                        values.put("app_id", info.appId);
                        values.put("app_name", info.appName);
                        values.put("app_packagename", packageName);
                        values.put("app_category", info.appCategoryName);
                        values.put("app_icon", info.appIcon);
                        values.put("app_scores", info.appScores);
                        values.put("app_downloadurl", info.appDownloadUrl);
                        values.put("app_size", info.appBytes);
                        resolver.insert(AccountCollectionsTable.CONTENT_URI, values);

                    } else {
                        resolver.update(uri, values, null, null);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.error(" updateCollection Exception:" + e.getMessage());
                    return false;
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Writes only app_scores on the package's collection row; app_synced is left untouched, so
     * getCollectionsToReport never sees the change. Returns true once the update returns, and
     * false for an empty package or an exception.
     */
    public static boolean updateCollectionScore(Context context, String packageName, float score) {
        if (!TextUtils.isEmpty(packageName)) {
            synchronized (collectionsLock) {
                try {
                    ContentResolver resovler = context.getContentResolver();
                    Uri uri = Uri.withAppendedPath(AccountCollectionsTable.CONTENT_URI, packageName);
                    ContentValues values = new ContentValues();
                    values.put("app_scores", score);
                    resovler.update(uri, values, null, null);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.error(" updateCollection Exception:" + e.getMessage());
                }
            }
        }
        return false;
    }

    // ****************************************************************
    // 批量更新收藏应用同步状态
    public static void updateCollectionsReportState(Context context, boolean isNull) {
        synchronized (collectionsLock) {
            try {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                if (isNull) {
                    values.put("app_synced", 1);
                    values.put("app_report", 0);
                } else {
                    values.put("app_synced", 0);
                    values.put("app_report", 0);
                }
                String where = "app_report =? ";
                String[] selectionArgs = {
                        String.valueOf(1)
                };
                resolver.update(AccountCollectionsTable.CONTENT_URI, values, where, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.error(" updateCollectionsReportState Exception:" + e.getMessage());
            }
        }
    }

    // ****************************************************************
    // 清空后插入本地已安装应用的简要信息
    public static synchronized int insertInstalledApps(Context context, Map appList) {
        int numInsert = 0;
        try {
            ContentResolver resolver = context.getContentResolver();
            resolver.delete(InstalledAppsTable.CONTENT_URI, null, null);

            Iterator iterator = appList.values().iterator();
            // 有组织的批量插操作
            ArrayList<ContentProviderOperation> cpoList = new ArrayList<ContentProviderOperation>();
            while (iterator.hasNext()) {
                AppInfo info = (AppInfo)iterator.next();
                ContentValues values = new ContentValues();
                values.put("create_time", System.currentTimeMillis());
                values.put("app_name", info.appName);
                values.put("app_versioncode", info.appVersionCode);
                values.put("app_versionname", info.appVersionName);
                values.put("app_packagename", info.appPackageName);
                // Install and last-update times are stored as given in the AppInfo, with no
                // conversion.
                values.put("app_installedtime", info.appFirstInstallTime);
                values.put("app_updatetime", info.appLastUpdateTime);
                values.put("app_update", 0);
                ContentProviderOperation operation = ContentProviderOperation.newInsert(
                        InstalledAppsTable.CONTENT_URI).withValues(values).build();
                cpoList.add(operation);
                numInsert++;
            }
            resolver.applyBatch("com.draberen.appstore", cpoList);
        } catch (Exception e) {
            AppLog.error(" initInstalledAppsToDB Exception:" + e.getMessage());
            e.printStackTrace();
        }
        return numInsert;
    }

    // ****************************************************************
    // 添加新安装应用包括新安装，修改安装内容
    public static void addInstalledApp(Context context, AppInfo info) {
        ContentResolver resolver = context.getContentResolver();

        Uri uri = Uri.withAppendedPath(InstalledAppsTable.CONTENT_URI, info.appPackageName);
        Cursor cursor = null;
        ContentValues values = new ContentValues();
        values.put("app_update", 0);
        values.put("app_name", info.appName);
        values.put("app_versioncode", info.appVersionCode);
        values.put("app_versionname", info.appVersionName);
        values.put("app_updatetime", info.appLastUpdateTime);
        values.put("app_size", info.appBytes);
        try {
            cursor = resolver.query(uri, null, null, null, null);
            // A null cursor throws here and is only logged, so neither an insert nor an update
            // happens.
            if (0 == cursor.getCount()) {
                values.put("create_time", System.currentTimeMillis());
                values.put("app_packagename", info.appPackageName);
                values.put("app_installedtime", info.appFirstInstallTime);
                resolver.insert(InstalledAppsTable.CONTENT_URI, values);
            } else {
                resolver.update(uri, values, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(" addInstalledApp Exception:" + e.getMessage());
        } finally {
            if (null != cursor)
                cursor.close();
        }
    }

    // ****************************************************************
    // 删除已安装应用
    public static void removeInstalledApp(Context context, String packageName) {

        // A null or empty package is ignored; otherwise the row is deleted through its
        // package-suffixed URI, and failures are logged.
        if (!TextUtils.isEmpty(packageName)) {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = Uri.withAppendedPath(InstalledAppsTable.CONTENT_URI, packageName);
            try {
                resolver.delete(uri, null, null);
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.error(" removeInstalledApp Exception:" + e.getMessage());
            }
        }
    }

    // ****************************************************************
    // 获取本地已经安装应用完整信息
    public static Map getAllInstalledFullAppsInfo(Context context) {
        // Returns every installed-app row keyed by package, reading name, package, version code
        // and name, and install and update times from the AppColumnSets.allColumns projection.
        // Every entry gets appState 128. No sort order is requested, so the map follows the
        // provider's row order, and a repeated package keeps its last row.
        Map appList = new LinkedHashMap();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(InstalledAppsTable.CONTENT_URI, AppColumnSets.allColumns, null,
                    null, null);
            while (null != cursor && cursor.moveToNext()) {

                AppInfo info = new AppInfo();
                info.appState = 128;
                int name = cursor.getColumnIndex("app_name");
                int pkgName = cursor.getColumnIndex("app_packagename");
                int vCode = cursor.getColumnIndex("app_versioncode");
                int vName = cursor.getColumnIndex("app_versionname");
                int firstTime = cursor.getColumnIndex("app_installedtime");
                int lastTime = cursor.getColumnIndex("app_updatetime");
                info.appName = cursor.getString(name);
                info.appPackageName = cursor.getString(pkgName);
                info.appVersionCode = cursor.getInt(vCode);
                info.appVersionName = cursor.getString(vName);
                info.appFirstInstallTime = cursor.getLong(firstTime);
                info.appLastUpdateTime = cursor.getLong(lastTime);

                appList.put(info.appPackageName, info);
            }
        } catch (Exception e) {
            AppLog.error(" getAllInstalledFullAppsInfo Exception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return appList;
    }

    // ****************************************************************
    // 获取可以更新的应用
    public static Map getUpdates(Context context) {
        // Returns installed apps flagged app_update 1 by markAppsForUpdate, filled through
        // fillAppInfo so the store details written there come back with them. Each entry gets
        // appState 64, and a repeated package keeps its last row because put is unconditional.
        Map apps = new LinkedHashMap();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        String where = "app_update =? ";
        String[] selectionArgs = {
                String.valueOf(1)
        };
        try {
            cursor = resolver.query(InstalledAppsTable.CONTENT_URI, null, where, selectionArgs,
                    null);
            while (null != cursor && cursor.moveToNext()) {
                AppInfo info = new AppInfo();
                fillAppInfo(cursor, info);
                info.appState = 64;
                apps.put(info.appPackageName, info);
            }
        } catch (Exception e) {
            AppLog.error(" getUpdates Exception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return apps;
    }

    // ****************************************************************
    // 获取未更新应用的版本返回一个版本号的列表
    public static List getUnUpdatesWithVerCode(Context context) {
        // Returns installed apps not yet flagged for update (app_update 0), each carrying only its
        // package name and version code. The result is a list rather than a map, so rows repeating
        // a package are all kept.
        List apps = new ArrayList();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        String where = "app_update =? ";
        String[] selectionArgs = {
                String.valueOf(0)
        };
        try {
            cursor = resolver.query(InstalledAppsTable.CONTENT_URI,
                    AppColumnSets.versionCodeColumns, where, selectionArgs, null);
            while (null != cursor && cursor.moveToNext()) {
                AppInfo info = new AppInfo();
                int pkgName = cursor.getColumnIndex("app_packagename");
                int vCode = cursor.getColumnIndex("app_versioncode");
                info.appPackageName = cursor.getString(pkgName);
                info.appVersionCode = cursor.getInt(vCode);
                apps.add(info);
            }
        } catch (Exception e) {
            AppLog.error(" getUnUpdatesWithVerCode Exception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return apps;
    }

    // ****************************************************************
    // 标记可以更新的应用
    public static void markAppsForUpdate(Context context, Map updates) {
        // Flags installed apps as updatable by queuing one update per entry on its
        // package-suffixed URI, setting app_update 1 along with the store's id, name, icon,
        // category, scores, download URL and size. The row's version code is not written, so the
        // installed version stays. Nothing is inserted, so a package without an installed row gets
        // no row, and since no expected count is set, such an update does not fail the batch. No
        // lock is taken.
        ArrayList<ContentProviderOperation> cpoList = new ArrayList<ContentProviderOperation>();
        try {
            ContentResolver resolver = context.getContentResolver();
            Iterator iterator = updates.values().iterator();
            while (iterator.hasNext()) {
                AppInfo info = (AppInfo)iterator.next();
                Uri uri = Uri.withAppendedPath(InstalledAppsTable.CONTENT_URI, info.appPackageName);
                ContentValues values = new ContentValues();
                values.put("app_update", 1);
                values.put("app_id", info.appId);
                values.put("app_name", info.appName);
                values.put("app_icon", info.appIcon);
                values.put("app_category", info.appCategoryName);
                values.put("app_scores", info.appScores);
                values.put("app_downloadurl", info.appDownloadUrl);
                values.put("app_size", info.appBytes);
                ContentProviderOperation operation = ContentProviderOperation.newUpdate(uri)
                        .withValues(values).build();
                cpoList.add(operation);
            }
            resolver.applyBatch("com.draberen.appstore", cpoList);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(" initUpdateAppsToDB Exception:" + e.getMessage());
        }
    }

    // ****************************************************************
    // 辅助方法：填充数据
    private static void fillAppInfo(Cursor cursor, AppInfo info) {

        // getColumnIndex returns -1 for a column the cursor lacks, and each field is set only when
        // its column exists. This lets the method read the downloaded, collection and installed
        // tables and partial projections, leaving AppInfo's defaults for absent columns.
        // app_versionname is not read here.
        int id = cursor.getColumnIndex("app_id");
        int name = cursor.getColumnIndex("app_name");
        int pkg = cursor.getColumnIndex("app_packagename");
        int icon = cursor.getColumnIndex("app_icon");
        int category = cursor.getColumnIndex("app_category");
        int scores = cursor.getColumnIndex("app_scores");
        int vCode = cursor.getColumnIndex("app_versioncode");
        int url = cursor.getColumnIndex("app_downloadurl");
        int hide = cursor.getColumnIndex("app_hide");
        int size = cursor.getColumnIndex("app_size");

        int collect = cursor.getColumnIndex("app_collect");

        if (-1 != id)
            info.appId = cursor.getString(id);
        if (-1 != name)
            info.appName = cursor.getString(name);
        if (-1 != pkg)
            info.appPackageName = cursor.getString(pkg);
        if (-1 != icon)
            info.appIcon = cursor.getString(icon);
        if (-1 != category)
            info.appCategoryName = cursor.getString(category);
        if (-1 != scores)
            info.appScores = cursor.getFloat(scores);
        if (-1 != vCode)
            info.appVersionCode = cursor.getInt(vCode);
        if (-1 != url)
            info.appDownloadUrl = cursor.getString(url);
        if (-1 != size)
            info.appBytes = cursor.getLong(size);

        if (-1 != hide)
            info.isHide = (0 == cursor.getInt(hide)) ? true : false;

        if (-1 != collect)
            info.isCollected = (1 == cursor.getInt(collect)) ? true : false;

        // Every AppInfo filled here is tagged with the source local, whichever table it came from.
        info.appSource = "local";
    }

}

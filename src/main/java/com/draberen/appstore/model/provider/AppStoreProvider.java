/*
 * Serves the app store's SQLite tables through content URIs under the com.draberen.appstore
 * authority. Each URI is matched to a code: its upper bits pick the table name from ID_TO_TABLE,
 * and its low bits pick whole-table, row-id or name access. query, insertRow, deleteRows and
 * updateRows switch on that code and turn id and name segments into WHERE clauses joined with the
 * caller's selection. The base class wraps the write methods in transactions. This class caches
 * its own readable and writable handles and drops them after errors. matchUri rejects every URI
 * until onCreate has registered the patterns.
 */
package com.draberen.appstore.model.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.SparseArray;

import com.draberen.appstore.model.database.AppStoreColumns;
import com.draberen.appstore.model.database.AppDatabaseHelper;
import com.draberen.appstore.util.AppLog;

public class AppStoreProvider extends BaseDBContentProvider {

    /**
     * Maps each table index (the match code shifted right by 12) to its table name. Keys 0 to 6
     * are put in order, so the index passed to valueAt equals the key.
     */
    private static final SparseArray ID_TO_TABLE = new SparseArray<String>(4);

    static {
        ID_TO_TABLE.put(0x0, "download_info");

        ID_TO_TABLE.put(0x1, "search_history");

        ID_TO_TABLE.put(0x2, "apk_log");

        ID_TO_TABLE.put(0x3, "api");

        ID_TO_TABLE.put(0x4, "account_apps");

        ID_TO_TABLE.put(0x5, "account_collections");

        ID_TO_TABLE.put(0x6, "installed_apps");

    }

    // Match codes: the table index sits above bit 12, the row kind in the low bits

    private final static int DOWNLOADINFO_TABLE = 0;

    private final static int DOWNLOADINFO_ID = DOWNLOADINFO_TABLE | 1;

    private final static int DOWNLOADINFO_PKGNAME = DOWNLOADINFO_TABLE | 2;

    private final static int SEARCHHISTORY_TABLE = 1 << 12;

    private final static int SEARCHHISTORY_ID = SEARCHHISTORY_TABLE | 1;

    private final static int SEARCHHISTORY_NAME = SEARCHHISTORY_TABLE | 2;

    private final static int APKLOG_TABLE = 2 << 12;

    private final static int APKLOG_ID = APKLOG_TABLE | 1;

    private final static int API_TABLE = 3 << 12;

    private final static int API_ID = API_TABLE | 1;

    private final static int ACCOUNT_APP_TABLE = 4 << 12;

    /**
     * Example: ACCOUNT_APP_TABLE is 4 << 12 = 16384, so this code is 16386. Shifting it right by
     * 12 gives 4, which ID_TO_TABLE maps to "account_apps", and the low bits 2 mark a package-name
     * URI.
     */
    private final static int ACCOUNT_APP_PKGNAME = ACCOUNT_APP_TABLE | 2;

    private final static int ACCOUNT_COLLECTION_TABLE = 5 << 12;

    private final static int ACCOUNT_COLLECTION_PKGNAME = ACCOUNT_COLLECTION_TABLE | 2;

    private final static int INSTALLED_APPS_TABLE = 6 << 12;

    private final static int INSTALLED_APPS_PKGNAME = INSTALLED_APPS_TABLE | 2;


    /**
     * Shared by every instance of the provider, and it holds no patterns until onCreate runs.
     */
    private final static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    
    /**
     * Cached handle reused by insertRow, deleteRows and updateRows. getWritableDatabase2 opens it
     * lazily, and closeWritableDatabase sets it back to null after a failed write.
     */
    private SQLiteDatabase writableDatabase;
    
    /**
     * Cached handle for query. It is opened by the first query and dropped on any query error, so
     * the next query asks the helper again.
     */
    private SQLiteDatabase readableDatabase;

    @Override
    public boolean onCreate() {
        synchronized (URI_MATCHER) {
            // For download_info, a numeric segment is caught by the "#" pattern because UriMatcher
            // tries children in the order they were added. So "/download_info/7" is a row id,
            // while "/download_info/com.example" is a package name.
            URI_MATCHER.addURI(AppStoreColumns.AUTHORITY, "/download_info", DOWNLOADINFO_TABLE);
            URI_MATCHER.addURI(AppStoreColumns.AUTHORITY, "/download_info/#", DOWNLOADINFO_ID);
            URI_MATCHER.addURI(AppStoreColumns.AUTHORITY, "/download_info/*", DOWNLOADINFO_PKGNAME);

            // Only the "*" pattern is registered here, so any single segment, digits included, is
            // treated as a search keyword.
            URI_MATCHER.addURI(AppStoreColumns.AUTHORITY, "/search_history", SEARCHHISTORY_TABLE);
            URI_MATCHER.addURI(AppStoreColumns.AUTHORITY, "/search_history/*", SEARCHHISTORY_NAME);

            // apk_log and api take only numeric row ids after the table name; any other segment
            // fails to match and makes matchUri throw.
            URI_MATCHER.addURI(AppStoreColumns.AUTHORITY, "/apk_log", APKLOG_TABLE);
            URI_MATCHER.addURI(AppStoreColumns.AUTHORITY, "/apk_log/#", APKLOG_ID);

            URI_MATCHER.addURI(AppStoreColumns.AUTHORITY, "/api", API_TABLE);
            URI_MATCHER.addURI(AppStoreColumns.AUTHORITY, "/api/#", API_ID);

            // These three tables have no row-id pattern, so any segment after the table name,
            // numeric or not, is a package name.
            URI_MATCHER.addURI(AppStoreColumns.AUTHORITY, "/account_apps", ACCOUNT_APP_TABLE);
            URI_MATCHER.addURI(AppStoreColumns.AUTHORITY, "/account_apps/*", ACCOUNT_APP_PKGNAME);

            URI_MATCHER.addURI(AppStoreColumns.AUTHORITY, "/account_collections",
                    ACCOUNT_COLLECTION_TABLE);
            URI_MATCHER.addURI(AppStoreColumns.AUTHORITY, "/account_collections/*",
                    ACCOUNT_COLLECTION_PKGNAME);

            URI_MATCHER.addURI(AppStoreColumns.AUTHORITY, "/installed_apps",
                    INSTALLED_APPS_TABLE);
            URI_MATCHER.addURI(AppStoreColumns.AUTHORITY, "/installed_apps/*",
                    INSTALLED_APPS_PKGNAME);
        }
        return false;
    }

    /**
     * Returns the cached writable handle. It asks AppDatabaseHelper for a new one only when none
     * is cached or the last one was closed after an error.
     */
    private SQLiteDatabase getWritableDatabase2(Context context) {
        if (writableDatabase != null) {
            return writableDatabase;
        }
	    final AppDatabaseHelper dbHelper = AppDatabaseHelper.getInstance(context);
        writableDatabase = dbHelper.getWritableDatabase();
        AppLog.debug("Create the WritableDatabase");
	    return writableDatabase;
    }
    
    /**
     * Closes and forgets the cached handle so the next write opens a fresh one from the helper; a
     * null handle is left alone.
     */
    private void closeWritableDatabase() {
        if (writableDatabase != null) {
            writableDatabase.close();
            writableDatabase = null;
            AppLog.debug("Close the WritableDatabase");
        }
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int functionId;
        try {
            functionId = matchUri(uri);
        } catch (IllegalArgumentException e) {
            // For a URI ending in "/-1", the same URI with "0" in place of "-1" is matched as
            // well. Its code is discarded, so either that match's exception or the original one
            // leaves the method.
            String errorUri = uri.toString();
            if (null != errorUri && errorUri.endsWith("/-1")) {
                errorUri = errorUri.substring(0, errorUri.length() - 2);
                errorUri += '0';
                matchUri(Uri.parse(errorUri));
            }
            throw e;
        }

        Cursor ret = null;
        final Context context = getContext();
        SQLiteDatabase db;
        // Reuses the cached readable handle when present; otherwise it opens one from the helper
        // and caches it for later queries.
        if (readableDatabase != null) {
            db = readableDatabase;
        } else {
            final AppDatabaseHelper dbHelper = AppDatabaseHelper.getInstance(context);
            readableDatabase = dbHelper.getReadableDatabase();
            AppLog.debug("Create the ReadableDatabase");
            db = readableDatabase;
        }
        
        // Recovers the table index from the code, e.g. SEARCHHISTORY_NAME = 4098 gives 1, which
        // selects "search_history".
        final int tableId = functionId >> 12;
        final String tableToQuery = (String) ID_TO_TABLE.valueAt(tableId);
        // UriMatcher ignores the query string, so a "?limit=20" takes effect only here, as the
        // LIMIT clause. Without it the value is null and no limit applies.
        final String limit = uri.getQueryParameter(AppStoreColumns.PARAMETER_LIMIT);

        try {
            switch (functionId) {
                case DOWNLOADINFO_TABLE:
                case SEARCHHISTORY_TABLE:
                case APKLOG_TABLE:
                case API_TABLE:
                case ACCOUNT_APP_TABLE:
                case ACCOUNT_COLLECTION_TABLE:
                case INSTALLED_APPS_TABLE:
                    ret = db.query(tableToQuery, projection, selection, selectionArgs,
                            null, null, sortOrder, limit);
                    break;

                case DOWNLOADINFO_ID:
                case SEARCHHISTORY_ID:
                case APKLOG_ID:
                case API_ID:
                    // The row id comes from the second path segment. With id 7 and selection
                    // "state=?", the WHERE clause becomes "_id=7 AND (state=?)", and selectionArgs
                    // still bind to the caller's placeholders.
                    ret = db.query(tableToQuery, projection,
                            buildIdSelection(uri.getPathSegments().get(1), selection), selectionArgs,
                            null, null, sortOrder, limit);
                    break;

                case DOWNLOADINFO_PKGNAME:
                case ACCOUNT_APP_PKGNAME:
                case ACCOUNT_COLLECTION_PKGNAME:
                case INSTALLED_APPS_PKGNAME:
                    // sqlEscapeString quotes and escapes the package segment, giving e.g.
                    // app_packagename='com.example.app', which is then ANDed with the caller's
                    // parenthesized selection.
                    final String pkgName =
                            AppStoreColumns.APP_PACKAGENAME + "="
                                    + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1));
                    ret = db.query(tableToQuery, projection, appendSelection(pkgName, selection),
                            selectionArgs, null, null, sortOrder, limit);
                    break;

                case SEARCHHISTORY_NAME:
                    // Search history rows are matched on the keyword column against the escaped
                    // second segment.
                    final String historyString =
                            "keyword="
                                    + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1));
                    ret = db.query(tableToQuery, projection, appendSelection(historyString, selection),
                            selectionArgs, null, null, sortOrder, limit);
                    break;

                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        } catch (SQLiteException e) {
            // Dropping the cached handle (without closing the shared database) makes the next
            // query fetch it again. The exception is still rethrown to the caller.
            readableDatabase = null;
            throw e;
        } catch (RuntimeException e) {
            readableDatabase = null;
            e.printStackTrace();
            throw e;
        } finally {
            // Runs on every exit, so a failed query is logged with its URI and selection before
            // the exception propagates.
            if (ret == null) {
                AppLog.debug("Query returning null for uri: " + uri + ", selection: "
                        + selection);
            }
        }

        // Registers the cursor for change notifications on the requested URI, so the notifyChange
        // calls made by the write methods can prompt cursor owners to reload.
        ret.setNotificationUri(getContext().getContentResolver(), uri);
        return ret;
    }

    @Override
    public String getType(Uri uri) {
        // matchUri throws on unknown URIs, so such a URI raises an exception here rather than
        // getting a null type.
        int functionId = matchUri(uri);
        String type = null;
        final int tableId = functionId >> 12;
        final String table = (String) ID_TO_TABLE.valueAt(tableId);
        switch (functionId) {
            case DOWNLOADINFO_TABLE:
            case SEARCHHISTORY_TABLE:
            case APKLOG_TABLE:
            case API_TABLE:
            case ACCOUNT_APP_TABLE:
            case ACCOUNT_COLLECTION_TABLE:
            case INSTALLED_APPS_TABLE:
                // Collection MIME type, e.g. "vnd.android.cursor.dir/installed_apps" for the
                // installed_apps table URI.
                type = "vnd.android.cursor.dir/" + table;
                break;

            case DOWNLOADINFO_ID:
            case DOWNLOADINFO_PKGNAME:
            case SEARCHHISTORY_ID:
            case SEARCHHISTORY_NAME:
            case APKLOG_ID:
            case API_ID:
            case ACCOUNT_APP_PKGNAME:
            case ACCOUNT_COLLECTION_PKGNAME:
            case INSTALLED_APPS_PKGNAME:
                // Single-item type for id and name URIs, e.g.
                // "vnd.android.cursor.item/search_history" for a keyword URI.
                type = "vnd.android.cursor.item/" + table;
                break;

            default:
                break;
        }

        return type;
    }

    @Override
    public final Uri insertRow(Uri uri, ContentValues values) {
        // Called by the base class inside its transaction. Only whole-table URIs are accepted; any
        // id or name URI falls to the default branch and throws.
        int functionId = matchUri(uri);

        Uri ret;
        final Context context = getContext();
        SQLiteDatabase db = getWritableDatabase2(context);
        long rowId;

        final int tableId = functionId >> 12;
        final String tableToQuery = (String) ID_TO_TABLE.valueAt(tableId);

        try {
            switch (functionId) {
                case DOWNLOADINFO_TABLE:
                case SEARCHHISTORY_TABLE:
                case APKLOG_TABLE:
                case API_TABLE:
                case ACCOUNT_APP_TABLE:
                case ACCOUNT_COLLECTION_TABLE:
                case INSTALLED_APPS_TABLE:
                    rowId = db.insert(tableToQuery, "", values);
                    break;

                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }

        } catch (SQLiteException e) {
            // A SQLite failure closes the cached writable handle before rethrowing, so the next
            // write reopens it.
            closeWritableDatabase();
            throw e;
        }

        // SQLiteDatabase.insert returns -1 on failure. That result is turned into an exception, so
        // the caller never gets a URI for a row that was not written.
        if (rowId <= 0) {
            throw new SQLiteException("Failed to insert row into " + uri);
        }

        // The new row's URI is the table URI plus its id: row 42 in search_history gives
        // .../search_history/42. Observers of that URI are then notified.
        ret = ContentUris.withAppendedId(uri, rowId);
        context.getContentResolver().notifyChange(ret, null);
        return ret;
    }

    @Override
    public final int deleteRows(Uri uri, String selection, String[] selectionArgs) {
        // Deletes by table, row id or package name. The row-id and package-name forms narrow the
        // caller's selection with the same clauses that query builds.
        int functionId = matchUri(uri);
        int ret = 0;
        final Context context = getContext();
        SQLiteDatabase db = getWritableDatabase2(context);

        final int tableId = functionId >> 12;
        final String tableToQuery = (String) ID_TO_TABLE.valueAt(tableId);

        try {

            switch (functionId) {
                case DOWNLOADINFO_TABLE:
                case SEARCHHISTORY_TABLE:
                case APKLOG_TABLE:
                case API_TABLE:
                case ACCOUNT_APP_TABLE:
                case ACCOUNT_COLLECTION_TABLE:
                case INSTALLED_APPS_TABLE:
                    ret = db.delete(tableToQuery, selection, selectionArgs);
                    break;

                case DOWNLOADINFO_ID:
                case SEARCHHISTORY_ID:
                case APKLOG_ID:
                case API_ID:
                    selection = buildIdSelection(uri.getPathSegments().get(1), selection);
                    ret = db.delete(tableToQuery, selection, selectionArgs);
                    break;

                // A keyword URI deletes nothing: ret stays 0 and no SQL runs, though the root
                // notification below still goes out.
                case SEARCHHISTORY_NAME:
                    break;

                case DOWNLOADINFO_PKGNAME:
                case ACCOUNT_APP_PKGNAME:
                case ACCOUNT_COLLECTION_PKGNAME:
                case INSTALLED_APPS_PKGNAME:
                    final String pkgName =
                            AppStoreColumns.APP_PACKAGENAME + "="
                                    + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1));
                    selection = appendSelection(pkgName, selection);
                    ret = db.delete(tableToQuery, selection, selectionArgs);
                    break;

                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }

        } catch (SQLiteException e) {
            // Closing here makes the next write fetch a new handle from the helper.
            closeWritableDatabase();
            throw e;
        }
        // Notifies the provider's root URI rather than the URI deleted from, and does so even when
        // no row was removed.
        context.getContentResolver().notifyChange(AppStoreColumns.CONTENT_URI, null);
        return ret;
    }

    @Override
    public final int updateRows(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        // Unlike deleteRows, keyword URIs do change rows here, using the same keyword clause as
        // query.
        int functionId = matchUri(uri);
        int ret;
        final Context context = getContext();
        SQLiteDatabase db = getWritableDatabase2(context);

        final int tableId = functionId >> 12;
        final String tableToQuery = (String) ID_TO_TABLE.valueAt(tableId);

        try {

            switch (functionId) {
                case DOWNLOADINFO_TABLE:
                case SEARCHHISTORY_TABLE:
                case APKLOG_TABLE:
                case API_TABLE:
                case ACCOUNT_APP_TABLE:
                case ACCOUNT_COLLECTION_TABLE:
                case INSTALLED_APPS_TABLE:
                    ret = db.update(tableToQuery, values, selection, selectionArgs);
                    break;

                case DOWNLOADINFO_ID:
                case SEARCHHISTORY_ID:
                case APKLOG_ID:
                case API_ID:
                    selection = buildIdSelection(uri.getPathSegments().get(1), selection);
                    ret = db.update(tableToQuery, values, selection, selectionArgs);
                    break;

                case SEARCHHISTORY_NAME:
                    String historyString =
                            "keyword="
                                    + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1));
                    selection = appendSelection(historyString, selection);
                    ret = db.update(tableToQuery, values, selection, selectionArgs);
                    break;

                case DOWNLOADINFO_PKGNAME:
                case ACCOUNT_APP_PKGNAME:
                case ACCOUNT_COLLECTION_PKGNAME:
                case INSTALLED_APPS_PKGNAME:
                    final String pkgName =
                            AppStoreColumns.APP_PACKAGENAME + "="
                                    + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1));
                    selection = appendSelection(pkgName, selection);
                    ret = db.update(tableToQuery, values, selection, selectionArgs);
                    break;

                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }

        } catch (SQLiteException e) {
            closeWritableDatabase();
            throw e;
        }

        // Observers of the exact URI passed in are notified, whatever the number of rows updated.
        context.getContentResolver().notifyChange(uri, null);
        return ret;
    }

    /**
     * UriMatcher returns NO_MATCH (-1) for unknown URIs. Any negative code becomes an
     * IllegalArgumentException, so callers can treat the result as one of the declared codes.
     */
    private static int matchUri(Uri uri) {
        final int code = URI_MATCHER.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        return code;
    }

    /**
     * Builds "_id=<id>" and appends the caller's selection in parentheses when there is one; ("5",
     * null) gives "_id=5". The id goes in unquoted, as the segment matched by a "#" pattern.
     */
    private static String buildIdSelection(String id, String selection) {
        StringBuilder sb = new StringBuilder(256);
        sb.append(AppStoreColumns.ID + '=');
        sb.append(id);
        if (selection != null) {
            sb.append(" AND (");
            sb.append(selection);
            sb.append(')');
        }
        return sb.toString();
    }

    /**
     * Parenthesizing the addition keeps an OR inside it from escaping the AND: ("a=1", "b=2 OR
     * c=3") gives "a=1 AND (b=2 OR c=3)". A null addition returns base unchanged.
     */
    private static String appendSelection(String base, String addition) {
        if (addition != null) {
            return new StringBuilder(base).append(" AND (").append(addition).append(')').toString();
        }
        return base;
    }

    /**
     * The base class calls this at the start of every insert, update, delete, bulk insert and
     * batch to get the helper.
     */
    @Override
    protected final SQLiteOpenHelper createOpenHelper() {
        return AppDatabaseHelper.getInstance(getContext());
    }
}

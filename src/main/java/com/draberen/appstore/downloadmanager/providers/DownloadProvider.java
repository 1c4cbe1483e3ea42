/*
 * Stores downloads in a single SQLite table in downloads.db, version 1, reached under my_downloads
 * and all_downloads, each with or without a trailing id. Writes pass through known(), which keeps
 * only table columns and turns values into strings or 0/1. query maps the public local_filename
 * onto _data, and openFile serves a row's file. After a successful insert, update or delete,
 * changed() notifies observers of both base URIs, and startService() follows inserts and updates
 * that touch control, deleted or a pending status.
 */
package com.draberen.appstore.downloadmanager.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The downloads table behind DownloadManager2. Every change is announced on both base URIs, and
 * an insert or a change of status or control starts DownloadService, which runs the downloads.
 */
public final class DownloadProvider extends ContentProvider {
    private static final String TABLE = "downloads";
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int DOWNLOADS = 1;
    private static final int DOWNLOAD_ID = 2;
    /**
     * The columns a write may set; any other key, including _id, is dropped by known() without an
     * error.
     */
    private static final Set<String> COLUMNS = new HashSet<String>(Arrays.asList(
            "uri", "hint", "_data", "mimetype", "destination", "visibility", "control", "status",
            "numfailed", "lastmod", "notificationpackage", "notificationclass", "notificationextras",
            "total_bytes", "current_bytes", "etag", "title", "description", "is_public_api",
            "allow_roaming", "allowed_network_types", "is_visible_in_downloads_ui", "mediaprovider_uri",
            "deleted", "no_integrity", "download_speed"));

    static {
        // my_downloads and all_downloads share match codes, so whereFor filters both the same way.
        MATCHER.addURI(Downloads.AUTHORITY, "my_downloads", DOWNLOADS);
        MATCHER.addURI(Downloads.AUTHORITY, "my_downloads/#", DOWNLOAD_ID);
        MATCHER.addURI(Downloads.AUTHORITY, "all_downloads", DOWNLOADS);
        MATCHER.addURI(Downloads.AUTHORITY, "all_downloads/#", DOWNLOAD_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // New rows default to status 190, total_bytes -1 and current_bytes 0, although
                // insert sets status explicitly anyway.
                db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, hint TEXT,"
                        + " _data TEXT, mimetype TEXT, destination INTEGER, visibility INTEGER,"
                        + " control INTEGER DEFAULT 0, status INTEGER DEFAULT 190, numfailed INTEGER DEFAULT 0,"
                        + " lastmod INTEGER, notificationpackage TEXT, notificationclass TEXT,"
                        + " notificationextras TEXT, total_bytes INTEGER DEFAULT -1, current_bytes INTEGER DEFAULT 0,"
                        + " etag TEXT, title TEXT, description TEXT, is_public_api INTEGER, allow_roaming INTEGER,"
                        + " allowed_network_types INTEGER, is_visible_in_downloads_ui INTEGER,"
                        + " mediaprovider_uri TEXT, deleted INTEGER DEFAULT 0, no_integrity INTEGER,"
                        + " download_speed INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String where = whereFor(uri, selection);
        if (projection != null) {
            // The projection is cloned before renaming because callers such as DownloadManager2
            // pass a shared static array, which would otherwise be rewritten for every later
            // query.
            projection = projection.clone();
            for (int i = 0; i < projection.length; i++) {
                if ("local_filename".equals(projection[i])) {
                    projection[i] = "_data AS local_filename";
                }
            }
        }
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, where, selectionArgs, null, null, sortOrder);
        // The cursor is registered for change notifications on the URI it was queried with.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == DOWNLOAD_ID ? "vnd.android.cursor.item/download" : "vnd.android.cursor.dir/download";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = known(values);
        // Any status the caller passes is overwritten, so every new row starts pending, with
        // lastmod set to now.
        row.put("status", Downloads.STATUS_PENDING);
        row.put("lastmod", System.currentTimeMillis());
        long id = helper.getWritableDatabase().insert(TABLE, null, row);
        if (id < 0) {
            // A null here makes DownloadManager2.enqueue return -1.
            return null;
        }
        changed();
        startService();
        // The returned URI is always under CONTENT_URI, whichever URI the insert came in on.
        return ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = known(values);
        // An update with no known columns writes nothing and returns 0.
        if (row.size() == 0) {
            return 0;
        }
        int count = helper.getWritableDatabase().update(TABLE, row, whereFor(uri, selection), selectionArgs);
        if (count > 0) {
            changed();
            // The service is started when control changes (pause, resume, restart), on removal
            // (deleted) and when a row is set back to pending. status is compared as text because
            // known() stored it as a string.
            if (row.containsKey("control") || row.containsKey("deleted")
                    || String.valueOf(Downloads.STATUS_PENDING).equals(row.getAsString("status"))) {
                startService();
            }
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(TABLE, whereFor(uri, selection), selectionArgs);
        // Deleting rows notifies observers but does not start the service.
        if (count > 0) {
            changed();
        }
        return count;
    }

    /** The downloaded file, for the apps that DownloadLauncher opens it with. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor cursor = query(uri, new String[]{"_data"}, null, null, null);
        try {
            // A missing row, or a row that has no _data yet, is reported as FileNotFoundException.
            if (!cursor.moveToFirst() || cursor.getString(0) == null) {
                throw new FileNotFoundException(uri.toString());
            }
            // The mode argument is not used; the file is always opened read-only.
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            cursor.close();
        }
    }

    private static String whereFor(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
            case DOWNLOADS:
                return selection;
            case DOWNLOAD_ID:
                String byId = "_id = " + ContentUris.parseId(uri);
                // The caller's selection is wrapped in parentheses so an OR inside it cannot
                // escape the id test: id 5 with status IN (190, 192) becomes _id = 5 AND (status
                // IN (190, 192)).
                return selection == null || selection.length() == 0 ? byId : byId + " AND (" + selection + ")";
            default:
                // Any URI outside the four patterns throws, for query, update and delete alike.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static ContentValues known(ContentValues values) {
        ContentValues row = new ContentValues();
        for (String key : values.keySet()) {
            if (COLUMNS.contains(key)) {
                Object value = values.get(key);
                // Booleans become 1 or 0, and anything else is stored as its string form, so
                // Integer 193 becomes "193"; the INTEGER affinity of numeric columns turns numeric
                // text back into numbers.
                if (value instanceof Boolean) {
                    row.put(key, ((Boolean) value) ? 1 : 0);
                } else {
                    row.put(key, value == null ? null : value.toString());
                }
            }
        }
        return row;
    }

    private void changed() {
        Context context = getContext();
        // Both base URIs are notified whichever one was written, so observers of either see every
        // change.
        context.getContentResolver().notifyChange(Downloads.CONTENT_URI, null);
        context.getContentResolver().notifyChange(Downloads.ALL_DOWNLOADS_CONTENT_URI, null);
    }

    private void startService() {
        Context context = getContext();
        // If the service is already running, this only delivers another start request to it.
        context.startService(new Intent(context, DownloadService.class));
    }
}

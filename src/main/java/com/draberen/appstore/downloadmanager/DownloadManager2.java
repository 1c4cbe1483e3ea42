/*
 * Requests become rows of DownloadProvider through the resolver. This class only writes the fields
 * that steer a download, control, status and deleted, and reads rows back. Queries apply
 * DownloadFilter's selection over UNDERLYING_COLUMNS and wrap the result in DownloadCursor, which
 * is why callers read total_size or bytes_so_far instead of table names. Queries, removal and the
 * pause, resume and restart updates go to baseUri, while enqueue always inserts on CONTENT_URI.
 */
package com.draberen.appstore.downloadmanager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.draberen.appstore.downloadmanager.providers.Downloads;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's download manager, over its own downloads provider: it enqueues requests, reads them
 * through DownloadCursor with the public column names and status bits, and pauses, resumes,
 * restarts and removes them. A new manager sees this app's downloads; after init() (or
 * beginUpdate()) it sees all of them.
 */
public class DownloadManager2 {
    /**
     * The public column names that callers read from the cursor query() returns.
     */
    public static final String[] COLUMNS = {"_id", "title", "description", "uri", "media_type", "total_size",
            "local_uri", "status", "reason", "bytes_so_far", "last_modified_timestamp", "local_filename",
            "download_speed"};
    static final Set<String> SPECIAL_COLUMNS = new HashSet<String>(Arrays.asList("_id", "total_size", "status",
            "reason", "bytes_so_far", "last_modified_timestamp", "download_speed"));
    /**
     * The table columns actually requested from the provider; DownloadProvider.query answers
     * local_filename here with _data.
     */
    private static final String[] UNDERLYING_COLUMNS = {"_id", "title", "description", "uri", "mimetype",
            "local_filename", "destination", "total_bytes", "download_speed", "status", "current_bytes", "lastmod"};

    private final ContentResolver resolver;
    private final String packageName;
    private Uri baseUri = Downloads.CONTENT_URI;

    public DownloadManager2(ContentResolver resolver, String packageName) {
        this.resolver = resolver;
        this.packageName = packageName;
    }

    public void init() {
        // Only reassigns baseUri, so calling it more than once does no harm.
        baseUri = Downloads.ALL_DOWNLOADS_CONTENT_URI;
    }

    public void beginUpdate() {
        init();
    }

    public long enqueue(DownloadRequest request) {
        Uri uri = resolver.insert(Downloads.CONTENT_URI, request.toContentValues(packageName));
        // Returns -1 when the provider could not insert; otherwise it returns the id at the end of
        // the URI, so my_downloads/12 gives 12.
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    public Cursor query(DownloadFilter filter) {
        Cursor cursor = filter.query(resolver, UNDERLYING_COLUMNS, baseUri);
        // A null cursor is passed on as null, so callers must check for it.
        return cursor == null ? null : new DownloadCursor(cursor, baseUri);
    }

    /** Marks the downloads deleted; DownloadService then deletes their files and rows. */
    public int remove(long... ids) {
        // Null or empty ids change nothing and return 0.
        if (ids == null || ids.length == 0) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        // Returns the number of rows marked; the deleted key makes the provider start its service.
        return resolver.update(baseUri, values, idSelection(ids), idArgs(ids));
    }

    public int delete(long... ids) {
        return remove(ids);
    }

    public void pauseDownload(long id) {
        ContentValues values = new ContentValues();
        values.put("control", Downloads.CONTROL_PAUSED);
        values.put("status", Downloads.STATUS_PAUSED_BY_APP);
        // Only a row whose status is 190 or 192 is paused; any other download is left untouched,
        // and no error is raised.
        resolver.update(ContentUris.withAppendedId(baseUri, id), values, "status IN (190, 192)", null);
    }

    public void resumeDownload(long id) {
        ContentValues values = new ContentValues();
        values.put("control", Downloads.CONTROL_RUN);
        values.put("status", Downloads.STATUS_PENDING);
        // Only a row with status 193 to 196, the statuses DownloadFilter's bit 4 selects, is
        // resumed; the control key makes the provider start its service.
        resolver.update(ContentUris.withAppendedId(baseUri, id), values, "status BETWEEN 193 AND 196", null);
    }

    /** Downloads the file again from the start; only for a finished or failed download. */
    public void restartDownload(long id) {
        Cursor cursor = query(new DownloadFilter().setFilterById(id));
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new IllegalArgumentException("No download " + id);
            }
            int status = cursor.getInt(cursor.getColumnIndex("status"));
            // status is read through DownloadCursor, so 8 and 16 are compared as the bits
            // DownloadFilter maps to 200 and to 400–599.
            if (status != 8 && status != 16) {
                throw new IllegalArgumentException("Download " + id + " has not finished");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The cursor is already closed at this point. The reset puts total_bytes back to -1 as on
        // a new row and clears current_bytes, _data and numfailed, so the file is fetched again
        // from zero.
        ContentValues values = new ContentValues();
        values.put("current_bytes", 0);
        values.put("total_bytes", -1);
        values.putNull("_data");
        values.put("numfailed", 0);
        values.put("control", Downloads.CONTROL_RUN);
        values.put("status", Downloads.STATUS_PENDING);
        resolver.update(ContentUris.withAppendedId(baseUri, id), values, null, null);
    }

    static String idSelection(long[] ids) {
        StringBuilder selection = new StringBuilder("(");
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                selection.append(" OR ");
            }
            // Ids {4, 9} give (_id = ? OR _id = ?), with idArgs {"4", "9"}; the ids go in as
            // arguments, not as SQL text.
            selection.append("_id = ?");
        }
        return selection.append(')').toString();
    }

    static String[] idArgs(long[] ids) {
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = Long.toString(ids[i]);
        }
        return args;
    }
}
